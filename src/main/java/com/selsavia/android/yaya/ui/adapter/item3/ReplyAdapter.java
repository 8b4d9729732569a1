/*
 * Renders one row per Reply, showing the author's avatar, nickname, a relative reply time and the
 * reply text. The avatar is loaded from the author head string through ImageLoader, or falls back
 * to the app logo when that string is null or empty.
 */
package com.selsavia.android.yaya.ui.adapter.item3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DateUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReplyAdapter extends CommonAdapter<Reply> {

    public ReplyAdapter(Context context, List<Reply> datas) {
        super(context, R.layout.item_reply, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Reply item, int position) {
        ShapeImageView iv = holder.getView(R.id.id_reply_item_iv);
        TextView nick = holder.getView(R.id.id_reply_item_name);
        TextView time = holder.getView(R.id.id_reply_item_time);
        TextView content = holder.getView(R.id.id_reply_item_content);

        // Set on every bind, so a recycled view always carries the same shape before its image
        // changes.
        iv.setShapeType(1);

        // Both branches replace the image. Without the fallback, a recycled row whose reply has no
        // head would keep the previous reply's avatar.
        if (!TextUtils.isEmpty(item.getAuthorHead())) {

            ImageLoader.getInstance().loadPlaceholderImage(mContext, item.getAuthorHead(), iv);
        } else {
            iv.setImageResource(R.drawable.ic_logo);
        }

        nick.setText(item.getAuthorNick());
        // The raw reply time is turned into relative text by DateUtils instead of being shown as
        // stored.
        time.setText(DateUtils.toRelativeTime(item.getReplytime()));
        content.setText(item.getContent());
    }
}
