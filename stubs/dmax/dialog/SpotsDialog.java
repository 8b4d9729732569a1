// Stand-in for SpotsDialog (com.github.d-max:spots-dialog): a modal loading dialog with a row of pulsing dots, in the given theme.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class SpotsDialog extends AlertDialog {

    /**
     * The spots are fixed at five and white, and no message text is drawn; the library reads spot
     * count and colour from the given theme and shows a message.
     */
    private static final int SPOTS = 5;

    private LinearLayout spots;

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spots = new LinearLayout(getContext());
        spots.setGravity(Gravity.CENTER);
        int size = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        spots.setPadding(size * 2, size * 2, size * 2, size * 2);
        for (int i = 0; i < SPOTS; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            spot.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            spots.addView(spot, params);
        }
        setContentView(spots);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < spots.getChildCount(); i++) {
            Animation pulse = new AlphaAnimation(1f, 0.2f);
            pulse.setDuration(600);
            pulse.setStartOffset(i * 120L);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            spots.getChildAt(i).startAnimation(pulse);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (int i = 0; i < spots.getChildCount(); i++) {
            spots.getChildAt(i).clearAnimation();
        }
    }
}
