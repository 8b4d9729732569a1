package com.selsavia.android.yaya.jni;

public class JniCore {
    // Loads the 'native-lib' library.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * A native method that is implemented by the 'native-lib' native library.
     */
    public static native String stringFromJNI();
}
