package com.selsavia.android.yaya.ui.activity.common;

import android.view.View;
import android.view.WindowManager;

/**
 * A full-screen screen: setImmersiveMode hides the status and navigation bars, and
 * restoreImmersiveMode hides them again after a dialog or popup has shown them.
 */
public abstract class ImmersiveActivity extends BaseActivity {

    public void setImmersiveMode() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void restoreImmersiveMode() {
        setImmersiveMode();
    }
}
