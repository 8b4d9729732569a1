package com.selsavia.android.yaya.domain.method.crash;

import android.content.Context;

import com.selsavia.android.yaya.utils.FileStorage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Collects crashes: an uncaught exception's stack trace is written to a file in the "Crash"
 * folder, named by its time, before the previous handler ends the process as usual.
 */
public class CrashReporterInitializer {

    public static void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                try {
                    PrintWriter out = new PrintWriter(new FileWriter(new File(FileStorage.ensureDir("Crash"),
                            "crash_" + System.currentTimeMillis() + ".txt")));
                    out.println("thread: " + thread.getName());
                    error.printStackTrace(out);
                    out.close();
                } catch (IOException ignored) {
                    // the crash still goes to the previous handler
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
