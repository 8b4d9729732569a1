// Stand-in for android-gif-drawable (pl.droidsonroids.gif) AnimationListener: told each time a GIF finishes a loop.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
