package com.selsavia.android.yaya.ui.view.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.a.c_2;
import cn.a.j;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Player view on layout_video_custom with lock and projection buttons. While locked, move gestures
 * are dropped in onTouch.
 */
public class CommonVideoPlayer extends j {
    public TextView projectionButton;
    public ImageView lockButton;
    boolean locked;
    Context context;
    private CommonVideoListener videoListener;

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_custom;
    }

    /**
     * When n is not 1 the lock button stays visible, and while locked the superclass call is
     * skipped. When n is 1 the lock button is hidden.
     */
    @Override
    public void N() {
        Logger.log("CommonPlayerStandard", "currentScreen " + n);
        if (n != 1) {
            if (locked) {
                lockButton.setVisibility(View.VISIBLE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
                super.N();
            }
        } else {
            lockButton.setVisibility(View.GONE);
            super.N();
        }
    }

    /**
     * For n of 0, 1 or 2 the lock button is hidden before the superclass runs.
     */
    @Override
    public void O() {
        switch (n) {
            case 0:
            case 1:
            case 2:
                lockButton.setVisibility(View.GONE);
                break;
        }
        super.O();
    }

    /**
     * Both ids must exist in layout_video_custom, or setOnClickListener throws
     * NullPointerException. Their clicks come back to onClick.
     */
    @Override
    public void c(Context context) {
        super.c(context);
        lockButton = (ImageView) findViewById(R.id.lock);
        projectionButton = (TextView) findViewById(R.id.projection);
        projectionButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After playback has finished, the start button restarts the video
        if (v.getId() == R.id.start && m == 6) {
            a(2);
            X();
        } else {
            super.onClick(v);
            V();
            if (v.getId() == R.id.projection) {
                if (videoListener != null) {
                    videoListener.onProjectionClick();
                }
            } else if (v.getId() == R.id.lock) {
                // The icon shows the state being entered. Only locking calls W(); unlocking does
                // not.
                if (locked) {
                    lockButton.setImageResource(R.drawable.ic_unlock);
                } else {
                    lockButton.setImageResource(R.drawable.ic_lock);
                    W();
                }
                locked = !locked;
            } else if (v.getId() == R.id.start) {
                if (videoListener != null) {
                    videoListener.onStartClick();
                }
            }
            U();
        }
    }


    /**
     * Calls a(6), the same 6 that onClick compares m with to restart on the start button. It
     * passes 0L to cn.a.g.a for z.a().
     */
    @Override
    public void m() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + hashCode() + "] ");
        a(6);
        F();
        E();
        G();
        l();
        if (n == 3) {
            b();
        }
        c_2.a().g();
        cn.a.g.a(getContext(), z.a(), 0L);
    }

    /**
     * Does nothing when m is 0, 7 or 6, or when the context is not an Activity. The view changes
     * are posted with runOnUiThread.
     */
    @Override
    public void W() {
        if (m != 0
                && m != 7
                && m != 6) {
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        w.setVisibility(View.INVISIBLE);
                        v.setVisibility(View.INVISIBLE);
                        p.setVisibility(View.INVISIBLE);

                        lockButton.setVisibility(View.GONE);
                        if (ah != null) {
                            ah.dismiss();
                        }
                        // U is shown only when n is not 3.
                        if (n != 3) {
                            U.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs o, p, c_2.a(z), g and a(1) in this order. It is called from the start button when m is
     * 6.
     */
    public void X() {
        Log.d("JZVD", "restartVideo [" + this.hashCode() + "] ");
        o();
        p();
        c_2.a(z);
        g();
        a(1);
    }


    /**
     * Action 2 is MotionEvent.ACTION_MOVE. Returning false leaves it unhandled, while down and up
     * still reach the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("CommonPlayerStandard", "onTouch " + locked);
        // While locked, move gestures are ignored
        if (2 == event.getAction()){
            if (locked){
                return false;
            }
        }
        return super.onTouch(v, event);
    }

    public interface CommonVideoListener{
        void onProjectionClick();
        void onStartClick();
    }

    public void setOnVideoLibrary(CommonVideoListener videoListener){
        this.videoListener = videoListener;
    }

    public CommonVideoListener getOnVideoLibrary(){
        return this.videoListener;
    }

    /**
     * Hides the lock button for n of 1, matching the rule in N().
     */
    @Override
    public void a(String url, String title, int screen) {
        super.a(url, title, screen);
        if(n == 1){
            lockButton.setVisibility(View.GONE);
        }
    }
}
