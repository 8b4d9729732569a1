package com.selsavia.android.yaya.ui.view.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.a.c_2;
import cn.a.g;
import cn.a.j;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.Logger;

/**
 * Player view on layout_video_cartoon. Its projection button is an ImageView, and completion is
 * reported to CartoonVideoListener.
 */
public class VideoPlayerCartoon extends j {
    boolean locked;
    private CartoonVideoListener videoListener;
    private ImageView lockButton;
    private ImageView projectionButton;

    public VideoPlayerCartoon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerCartoon(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_cartoon;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void k() {
        super.k();
    }

    /**
     * Unlike CommonVideoPlayer, an n of 3 also hides the lock button.
     */
    @Override
    public void N() {
        Logger.log("CommonPlayerStandard", "currentScreen " + n);
        if (n != 1 && n != 3) {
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
     * R.id.projection must be an ImageView in this layout, or the cast throws ClassCastException.
     */
    @Override
    public void c(Context context) {
        super.c(context);
        lockButton = (ImageView) findViewById(R.id.lock);
        projectionButton = (ImageView) findViewById(R.id.projection);
        lockButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
    }

    /**
     * Every click, start included, goes through super.onClick and V() first, and U() runs last.
     * There is no restart branch here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        V();
        if (v.getId() == R.id.lock) {
            if (locked) {
                lockButton.setImageResource(R.drawable.ic_guanqia_video_unlock);
            } else {
                lockButton.setImageResource(R.drawable.ic_guanqia_video_lock);
                W();
            }
            locked = !locked;
        } else if (v.getId() == R.id.projection) {
            if (videoListener != null) {
                videoListener.onProjectionClick();
            }
        }
        U();
    }

    /**
     * Unlike the other players, b() is not called for n of 3. The listener is told last, after the
     * 0L position has been passed to cn.a.g.a.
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
        c_2.a().g();
        cn.a.g.a(getContext(), z.a(), 0L);
        // onLockClick is the completion callback; the lock button never calls it.
        if (videoListener != null) {
            videoListener.onLockClick();
        }
    }

    /**
     * Maps m to the icon of p and the visibility of af. 3 shows the pause icon, 7 hides both, and
     * 6 shows the play icon with af. Any other value sets the play icon without touching p's
     * visibility.
     */
    @Override
    public void T() {
        if (m == 3) {
            p.setVisibility(View.VISIBLE);
            p.setImageResource(R.drawable.ic_guanqia_video_pause);
            af.setVisibility(View.INVISIBLE);
        } else if (m == 7) {
            p.setVisibility(View.INVISIBLE);
            af.setVisibility(View.INVISIBLE);
        } else if (m == 6) {
            p.setVisibility(View.VISIBLE);
            p.setImageResource(R.drawable.ic_guanqia_video_play);
            af.setVisibility(View.VISIBLE);
        } else {
            p.setImageResource(R.drawable.ic_guanqia_video_play);
            af.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void n() {
        Log.i("JZVD", "onCompletion  [" + this.hashCode() + "] ");
        // Remember the playback position before releasing the player
        if (m == 3 || m == 5) {
            long position = getCurrentPositionWhenPlaying();
            cn.a.g.a(getContext(), z.a(), position);
        }
        // Teardown starts only after the position has been read, since the read depends on the
        // player that is released below.
        v();
        G();
        E();
        F();
        f();
        // c_2.a is removed from u before it is set to null at the end, so this removal must stay
        // ahead of that assignment.
        u.removeView(c_2.a);
        c_2.a().g = 0;
        c_2.a().h = 0;

        // Audio focus is given up with the same j_2 listener, and keep-screen-on is cleared on the
        // window returned by g.b.
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(j_2);
        g.b(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        r();
        g.a(getContext(), 0);

        if (c_2.c != null) {
            c_2.c.release();
        }
        if (c_2.b != null) {
            c_2.b.release();
        }
        c_2.a = null;
        c_2.b = null;
    }

    /**
     * For screen 3 the projection and lock buttons are hidden. The String overload below does the
     * same, and the two must stay in step.
     */
    @Override
    public void a(cn.a.a_2 uriMap, int screen) {
        super.a(uriMap, screen);
        if(screen == 3){
            projectionButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(String url, String title, int screen) {
        super.a(url, title, screen);
        if(screen == 3){
            projectionButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when m is 0, 7 or 6, or when the context is not an Activity. U is shown only
     * when n is not 3.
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
                        if (n != 3) {
                            U.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs o, p, c_2.a(z), g and a(1) in this order.
     */
    public void X() {
        Log.d("JZVD", "restartVideo [" + this.hashCode() + "] ");
        o();
        p();
        c_2.a(z);
        g();
        a(1);
    }

    public void setOnVideoListener(CartoonVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Action 2 is ACTION_MOVE. It is left unhandled while locked; other actions still reach the
     * superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.log("CommonPlayerStandard", "onTouch " + locked);
        if (2 == event.getAction()) {
            if (locked) {
                return false;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * onLockClick is called from m() when playback completes, not from the lock button.
     */
    public interface CartoonVideoListener {
        void onProjectionClick();
        void onLockClick();
    }
}
