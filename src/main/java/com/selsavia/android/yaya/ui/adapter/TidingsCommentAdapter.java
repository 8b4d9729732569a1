/*
 * Binds Reply objects to item_tidings_comment rows showing the avatar, author nickname, reply text
 * and a relative time.
 */
package com.selsavia.android.yaya.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.detail.Reply;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DateUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class TidingsCommentAdapter extends CommonAdapter<Reply> {


    public TidingsCommentAdapter(Context context, List<Reply> datas) {
        super(context, R.layout.item_tidings_comment, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Reply item, int position) {
        ShapeImageView avatarIv = holder.getView(R.id.id_tidings_item_iv);
        TextView nameTv = holder.getView(R.id.id_tidings_item_name);
        TextView commentTv = holder.getView(R.id.id_tidings_item_comm);
        TextView timeTv = holder.getView(R.id.id_tidings_item_time);
        View dividerView = holder.getView(R.id.id_tidings_item_divider);

        // Both branches set the avatar, so a reused row never keeps the previous reply's picture;
        // a reply without an avatar URL shows ic_logo.
        if(!TextUtils.isEmpty(item.getAuthorHead())){
            ImageLoader.getInstance().loadPlaceholderImage(mContext,item.getAuthorHead(),avatarIv);
        }else{
            avatarIv.setImageResource(R.drawable.ic_logo);
        }
        nameTv.setText(item.getAuthorNick());
        timeTv.setText(DateUtils.toRelativeTime(item.getReplytime()));
        commentTv.setText(item.getContent());

        // Only the last reply drops its divider entirely. Every other row shows it. position counts
        // the screen's header row, so the last reply is found by the item itself.
        if(item == mDatas.get(mDatas.size() - 1)){
            dividerView.setVisibility(View.GONE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
