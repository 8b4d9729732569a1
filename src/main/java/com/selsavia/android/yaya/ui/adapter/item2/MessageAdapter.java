/*
 * Lists messages in one layout on the multi-item adapter base. Each row shows the title, the
 * content, and a relative time built from the insert date. Unread messages get a red dot drawn to
 * the right of the content text.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;
import com.selsavia.android.yaya.utils.DateUtils;

public class MessageAdapter extends BaseMultiItemAdapter<ArticleInfo> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so every row inflates item_message.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_message;
    }

    @Override
    public void bindView(int viewType, int position, ArticleInfo item, ViewHolder holder, boolean isScrolling) {
        ImageView imageView = (ImageView) holder.findView(R.id.id_message_item_iv);
        TextView titleTv = (TextView) holder.findView(R.id.id_message_item_title_tv);
        TextView contentTv = (TextView) holder.findView(R.id.id_message_item_content_tv);
        TextView timeTv = (TextView) holder.findView(R.id.id_message_item_time_tv);
        if (item.isRead()) {
            // Cleared for read items because a recycled row may still carry the dot from an unread
            // one.
            contentTv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.dot_remind_red);
            // setCompoundDrawables uses the bounds as given, so they are set to the drawable's
            // minimum size first.
            drawable.setBounds(0,0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            contentTv.setCompoundDrawables(null, null, drawable, null);
        }
        titleTv.setText(item.getTitle());
        contentTv.setText(item.getContent());
        // The wording of the relative time comes from DateUtils.toRelativeTime.
        timeTv.setText(DateUtils.toRelativeTime(item.getInsertDate()));
    }
}
