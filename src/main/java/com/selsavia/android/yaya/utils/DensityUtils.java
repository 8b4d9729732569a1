/*
 * Converts dp and sp to whole pixels with the given context's display metrics, and fits a layout
 * drawn for DESIGN_WIDTH_DP to the real screen by walking the view tree once and multiplying each
 * fixed pixel size. Every dp alias ends in dp2px, so changing its rounding changes them all. The
 * other helpers share no state with the sizing code: phone-number checks, launching the package in
 * WECHAT_PACKAGE, reading fields by reflection and finding the Activity behind a view.
 */
package com.selsavia.android.yaya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * dp/sp to pixel conversion, plus the small view and app helpers the screens reach through it.
 */
public class DensityUtils {

    /** Width in dp that the layouts are drawn for; {@link #scaleView} fits them to the screen. */
    private static final float DESIGN_WIDTH_DP = 360f;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the density and the cast truncates: 10 dp at density
        // 2.75 is 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Like dp2px, but the sp unit also applies the user's font-size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit, so 12345678901 passes while spaces, a country
        // prefix or a twelfth digit fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Starts WeChat; false when it is not installed.
     */
    public static boolean openApp(Activity activity) {
        // A null launch intent means no installed package of that name has a launcher activity;
        // the toast below reports it to the user.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static void openWeChat(Activity activity) {
        openApp(activity);
    }

    /**
     * Reads a field of the named class from the object, by reflection; null when it can't be read.
     */
    public static Object getFieldValue(String className, Object object, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on that class itself, not inherited ones.
            // Any failure gives null, which cannot be told apart from a field holding null.
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // A view's context may wrap the Activity several base contexts deep, so each wrapper is
        // unwrapped until one is an Activity; reaching a context that is not a wrapper ends the
        // walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Scales the sizes, margins, paddings and text sizes of a view tree drawn for
     * {@link #DESIGN_WIDTH_DP} to the width of this screen.
     */
    public static void scaleView(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        float widthDp = view.getResources().getDisplayMetrics().widthPixels / density;
        // A 1440 px screen at density 3.5 is about 411 dp, giving scale 1.14; 1080 px at density 3
        // is exactly 360 dp, scale 1, and the tree is left untouched.
        float scale = widthDp / DESIGN_WIDTH_DP;
        if (scale != 1f) {
            scaleView(view, scale);
        }
    }

    private static void scaleView(View view, float scale) {
        // Each call multiplies the current values again, so a tree must be scaled only once.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes scale; 0 and the negative MATCH_PARENT and WRAP_CONTENT markers
            // keep their meaning.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixels; the default sp unit
            // would apply the density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }
}
