// Stand-in for android-gif-drawable (pl.droidsonroids.gif:android-gif-drawable), whose native decoder cannot load on a desktop JVM: plays a GIF resource through android.graphics.Movie (a still image shows as one frame), with loop count and loop listeners.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {

    /**
     * Redraws every 16 ms whatever the GIF's frame delays are; the library schedules each redraw
     * for the next frame's own delay.
     */
    private static final long FRAME_DELAY = 16;

    private final Movie movie;
    private Bitmap still;
    private final List<AnimationListener> listeners = new ArrayList<>();
    /**
     * Starts at 0, which plays forever, whatever loop count the GIF file holds; the library starts
     * from the file's own count.
     */
    private int loopCount;
    private int loopsDone;
    private boolean running;
    /** Position in ms when stopped; when running, the uptime at which position 0 was. */
    private long position;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int duration = getDuration();
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= duration) {
                loopsDone++;
                for (AnimationListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimationCompleted(loopsDone - 1);
                }
                if (loopCount != 0 && loopsDone >= loopCount) {
                    running = false;
                    position = duration;
                    invalidateSelf();
                    return;
                }
                startTime += Math.max(duration, 1);
            }
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        Movie decoded;
        try {
            decoded = Movie.decodeStream(in);
        } catch (RuntimeException e) {
            decoded = null;
        } finally {
            in.close();
        }
        movie = decoded != null && decoded.duration() > 0 ? decoded : null;
        if (movie == null) {
            still = BitmapFactory.decodeResource(res, id);
            if (still == null) {
                throw new IOException("Not an image resource: " + id);
            }
        }
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    /** How many times to play; 0 plays forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    public int getDuration() {
        return movie != null ? movie.duration() : 0;
    }

    public int getCurrentPosition() {
        return (int) (running ? Math.min(SystemClock.uptimeMillis() - startTime, getDuration()) : position);
    }

    public void seekTo(int position) {
        this.position = Math.max(0, Math.min(position, getDuration()));
        startTime = SystemClock.uptimeMillis() - this.position;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        loopsDone = 0;
        startTime = SystemClock.uptimeMillis() - (position >= getDuration() ? 0 : position);
        scheduleSelf(tick, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void stop() {
        if (running) {
            position = getCurrentPosition();
        }
        running = false;
        unscheduleSelf(tick);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public boolean isPlaying() {
        return running;
    }

    /** Frees the frames; the drawable draws nothing afterwards. */
    public void recycle() {
        stop();
        if (still != null) {
            still.recycle();
            still = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie != null) {
            movie.setTime(getCurrentPosition());
            canvas.save();
            canvas.scale(getBounds().width() / (float) Math.max(1, movie.width()),
                    getBounds().height() / (float) Math.max(1, movie.height()));
            movie.draw(canvas, 0, 0);
            canvas.restore();
        } else if (still != null && !still.isRecycled()) {
            canvas.drawBitmap(still, null, getBounds(), null);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still != null ? still.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still != null ? still.getHeight() : -1;
    }

    /**
     * Alpha is ignored here; the library applies it when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * Colour filters are ignored here; the library applies them when drawing.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
