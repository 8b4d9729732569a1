/*
 * Sends shares to WeChat through one static IWXAPI that stays null until register is called, so
 * register must run before any share method. Image shares either download from a URL on a new
 * thread or take a ready bitmap on the caller's thread; web page shares wrap a link with the app
 * logo or a given drawable. Each request gets a 150x150 thumbnail and a transaction id made of a
 * prefix and the current milliseconds. Failures before sending are reported to the user with a
 * toast.
 */
package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.Logger;

/**
 * 微信api的统一管理类
 */
public class WeChatManager {

    /**
     * Shared by every share method and dereferenced without a check, so it must be set by register
     * first.
     */
    private static IWXAPI api;

    public static IWXAPI getApi(){
        return api;
    }

    public static void shareImageAsync(final Activity activity, final String imageUrl, final int scene) {
        // A null or empty URL ends here with a toast; no thread is started.
        if (TextUtils.isEmpty(imageUrl)) {
            ToastHelper.showToast(App.getInstance(), "分享失败，请稍后重试");
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The download runs on the new thread to keep network work off the main
                    // thread.
                    Bitmap bitmap = BitmapUtils.downloadBitmap(imageUrl);
                    if (bitmap == null) {
                        // Toasts must be shown from the main thread, so the failure message is
                        // posted to the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(activity, "分享失败，请重试");
                            }
                        });
                    } else {
                        WXImageObject imageObject = new WXImageObject(bitmap);

                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imageObject;

                        // createScaledBitmap returns the source itself when it is already 150x150,
                        // so the source is recycled only when a new bitmap was made; otherwise the
                        // thumbnail would be recycled too.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

                        if (thumb != bitmap) bitmap.recycle();
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        //请求的唯一标识，拼接当前毫秒数
                        req.transaction = "img_share" + System.currentTimeMillis();
                        req.message = msg;
                        // The scene value is passed through unchecked; the caller chooses it from
                        // the SDK's scene constants.
                        req.scene = scene;
                        api.sendReq(req);
                    }
                }
            }).start();
        }
    }

    public static void register(Context context){
        // The same app id string goes to createWXAPI and registerApp; the true flag asks the SDK
        // to check the app's signature.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 直接分享bitmap
     * @param bmp
     * @param scene
     */
    public static void shareBitmap(Bitmap bmp, final int scene) {
        // The passed bitmap is recycled here, or kept as the thumbnail when it already is
        // 150x150, so the caller must not use it after this call.
        // Everything runs on the caller's thread.
        if (bmp == null) {
            ToastHelper.showToast(App.getInstance(), "分享失败，请重试");
        } else {
            WXImageObject imageObject = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);

            if (thumb != bmp) bmp.recycle();
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            //请求的唯一标识，拼接当前毫秒数
            req.transaction = "img_share" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }
    }


    public static void shareWebPage(String link,String title,String desc,final int scene){
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is not checked; an empty or null link is sent to WeChat as it is.
        webpage.webpageUrl = link;

        Logger.debug("WeChatManager", "shareWeb:" + link);

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // The logo is decoded anew on each call, scaled to 150x150, and the decoded original is
        // freed when scaling made a copy.
        Bitmap thumb = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_logo_share);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        if (scaledBmp != thumb) thumb.recycle();
        msg.setThumbImage(scaledBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //请求的唯一标识，拼接当前毫秒数
        req.transaction = "web_share" + System.currentTimeMillis();
        req.message = msg;

        req.scene = scene;
        api.sendReq(req);
    }

    public static void shareWebPageWithIcon(String link,String title,String desc,int iconResId,final int scene){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        Logger.debug("WeChatManager", "shareWeb:" + link);

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // decodeResource returns null for a resource it cannot decode as a bitmap, and
        // createScaledBitmap then throws, so iconResId must name a bitmap drawable.
        Bitmap thumb = BitmapFactory.decodeResource(App.getInstance().getResources(), iconResId);
        Bitmap scaledBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        if (scaledBmp != thumb) thumb.recycle();
        msg.setThumbImage(scaledBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //请求的唯一标识，拼接当前毫秒数
        req.transaction = "web_share" + System.currentTimeMillis();
        req.message = msg;

        req.scene = scene;
        api.sendReq(req);
    }

}
