/*
 * Shows a bottom sheet with two WeChat share buttons, for a bitmap, a web link, or a link with an
 * icon type. Each show method resets the static shareResult to 0, and a button click sets it to 1
 * after handing the content to WeChatManager. The dismiss listener then posts a ContextIndex with
 * that result and the activity on the default EventBus. Subscribers therefore hear about every
 * dismissal, including an outside touch with result 0. The sheet lives in one static field shared
 * by the three show methods, and register and unregister switch the context WeChatManager uses.
 */
package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ContextIndex;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

public class SharePopup {

    /**
     * The newest sheet. Click handlers dismiss it through this field, and its dismiss listener
     * clears the field only if no later sheet has replaced it.
     */
    private static ConfigurablePopup popup;
    /**
     * 0 until a share button is clicked, then 1; read by the dismiss listener. It is shared by all
     * sheets, so showing a new sheet resets it.
     */
    private static int shareResult;

    /**
     * Shares bitmap as an image. The id_share_popup_quan button passes 1 and the
     * id_share_popup_weixin button passes 0 as the last argument to WeChatManager.shareBitmap.
     */
    public static void showShareBitmap(final Activity activity, View rootView, final Bitmap bitmap) {
        SharePopup.shareResult = 0;
        popup = new ConfigurablePopup.Builder(activity)
                .setLayoutId(R.layout.popup_share)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimBottom)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        TextView circle = (TextView) view.findViewById(R.id.id_share_popup_quan);
                        TextView friend = (TextView) view.findViewById(R.id.id_share_popup_weixin);
                        LinearLayout rootContentView = (LinearLayout) view.findViewById(R.id.id_share_popup_root);
                        circle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareBitmap(bitmap, 1);
                                // Must be set before dismiss, because dismiss runs the listener
                                // that posts the result.
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareBitmap(bitmap, 0);
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        applyBottomPadding(rootContentView, activity);
                    }
                }).setOutsideTouchable(true).create();
        // Captured so the dismiss listener can tell whether popup still points to this sheet. If
        // another sheet was shown before this one finished dismissing, clearing the field without
        // the check would drop the newer sheet.
        final ConfigurablePopup sheet = popup;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Posted on every dismissal, with 0 when the sheet closed without a share.
                EventBus.getDefault().post(new ContextIndex(shareResult, activity));
                if (popup == sheet) {
                    popup = null;
                }
            }
        });
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Same sheet as showShareBitmap, but the buttons share url with title and description as a web
     * page, using 1 and 0 as the last argument in the same way.
     */
    public static void showShareLink(final Activity activity, View rootView, final String url, final String title, final String description) {
        SharePopup.shareResult = 0;
        popup = new ConfigurablePopup.Builder(activity)
                .setLayoutId(R.layout.popup_share)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimBottom)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        TextView circle = (TextView) view.findViewById(R.id.id_share_popup_quan);
                        TextView friend = (TextView) view.findViewById(R.id.id_share_popup_weixin);
                        LinearLayout rootContentView = (LinearLayout) view.findViewById(R.id.id_share_popup_root);
                        circle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareWebPage(url, title, description, 1);
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareWebPage(url, title, description, 0);
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        applyBottomPadding(rootContentView, activity);
                    }
                }).setOutsideTouchable(true).create();
        final ConfigurablePopup sheet = popup;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new ContextIndex(shareResult, activity));
                if (popup == sheet) {
                    popup = null;
                }
            }
        });
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Like showShareLink, but type is passed unchanged to WeChatManager.shareWebPageWithIcon along
     * with the link.
     */
    public static void showShareLinkWithType(final Activity activity, View rootView, final String url, final String title, final String description, final int type) {
        SharePopup.shareResult = 0;
        popup = new ConfigurablePopup.Builder(activity)
                .setLayoutId(R.layout.popup_share)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimBottom)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        TextView circle = (TextView) view.findViewById(R.id.id_share_popup_quan);
                        TextView friend = (TextView) view.findViewById(R.id.id_share_popup_weixin);
                        LinearLayout rootContentView = (LinearLayout) view.findViewById(R.id.id_share_popup_root);
                        circle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareWebPageWithIcon(url, title, description, type, 1);
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WeChatManager.shareWebPageWithIcon(url, title, description, type, 0);
                                shareResult = 1;
                                SharePopup.popup.dismiss();
                            }
                        });
                        applyBottomPadding(rootContentView, activity);
                    }
                }).setOutsideTouchable(true).create();
        final ConfigurablePopup sheet = popup;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new ContextIndex(shareResult, activity));
                if (popup == sheet) {
                    popup = null;
                }
            }
        });
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Lets a screen share through WeChat with itself as the api's context; unregister hands the
     * api back to the application, so the screen is not kept.
     */
    public static void register(Activity activity) {
        WeChatManager.register(activity);
    }

    public static void unregister(Activity activity) {
        WeChatManager.register(activity.getApplicationContext());
    }

    public static void share(Activity activity, View rootView, String url, String title, String description) {
        // Shares the link with its description through the same sheet as showShareLink.
        showShareLink(activity, rootView, url, title, description);
    }

    /**
     * Shares the page at url under the title; the id and the loaded picture are not sent.
     */
    public static void share(Activity activity, View rootView, String url, String id, String title, Bitmap bitmap) {
        showShareLink(activity, rootView, url, title, "");
    }

    /**
     * Pads the sheet's root by the navigation bar height only when SystemUtils reports a bar that
     * exists and is shown, so the share buttons sit above it. Otherwise the layout's own padding
     * is left unchanged.
     */
    private static void applyBottomPadding(View view, Activity activity) {
        if (SystemUtils.isNavigationBarShown(activity) && SystemUtils.hasNavigationBar(activity)) {
            view.setPadding(0, 0, 0, SystemUtils.getNavigationBarHeight(activity));
        }
    }
}
