/*
 * Fills a RecyclerView list of strings with web page rows. Each bind first tears down any WebView
 * left in the reused row. Then, if the item is not empty, it builds a fresh WebView with 16 dp
 * padding on every side and loads the analysis page named after the item.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class JieduWebAdapter extends CommonAdapter<String> {
    int padding;
    Activity activity;
    public JieduWebAdapter(Activity activity, List<String> data) {
        super(activity, R.layout.item_video_jiedu_web, data);
        this.activity = activity;
        padding = DensityUtils.dp2px(activity,16.0F);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        final RelativeLayout rootLayout = holder.getView(R.id.id_item_jiedu_root);
        // The loop walks backwards so that removing a child by index never shifts children it has
        // yet to visit.
        for (int i = rootLayout.getChildCount() - 1; i >= 0; i--) {
            View child = rootLayout.getChildAt(i);
            if (child instanceof WebView) {
                // Each WebView is taken out of the layout and destroyed, so a recycled row does
                // not keep an old page alive.
                rootLayout.removeViewAt(i);
                ((WebView) child).destroy();
            }
        }
        // Also drops any views that are not WebViews, so an empty item leaves the row blank.
        rootLayout.removeAllViews();

        if(!TextUtils.isEmpty(item)){
            WebView webView = new WebView(mContext);
            webView.setPadding(padding,padding,padding,padding);
            rootLayout.addView(webView);
            // The item text becomes the page's file name, so the item "12" loads 12.html under the
            // analysis path.
            String url = "https://www.app-host.example/yyh5/analysis/"+item+".html";
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
