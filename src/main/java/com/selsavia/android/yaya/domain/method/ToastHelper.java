package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast = null;

    /**
     * One Toast is reused so that quick calls replace the text instead of queueing. The system
     * "message" view is centered only when the Toast is first created, with the first caller's
     * context.
     */
    public static void showToast(Context ctx, String text) {
        if (toast == null) {
            toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
            int toastTextid = Resources.getSystem().getIdentifier("message", "id", "android");
            // Text toasts have no view of their own from API 30 (target 30+) on; they stay as the system lays them out.
            if (toast.getView() != null) {
                ((TextView) toast.getView().findViewById(toastTextid)).setGravity(Gravity.CENTER);
            }
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void show(Context ctx, String text) {
        showToast(ctx, text);
    }
}
