/*
 * Lays out course cards in a two-column grid. Each card shows a background image faded in through
 * ImageLoader, the course name, its type name and a formatted learned-people count. The
 * constructor computes one card image height and one side margin. Every bind then applies them,
 * alternating the margin side by column.
 */
package com.selsavia.android.yaya.ui.adapter.qinzi;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course2.ClassItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ParadiseAdapter extends CommonAdapter<ClassItem> {

    /**
     * Pixel height of each card image, computed once from the screen width.
     */
    int cardHeight;
    /**
     * 5dp in pixels, placed on the inner side of each card.
     */
    int cardMargin;

    public ParadiseAdapter(Context context, List<ClassItem> data) {
        super(context, R.layout.item_paradise, data);
        cardMargin = DensityUtils.dpToPx(context, 5);
        // The screen width less two 21dp margins, times 9/32, which equals 9/16 of half that
        // width. Example: 1080px wide at density 3 gives (1080 - 126) * 9 / 32 = 268 after integer
        // division.
        cardHeight = (SystemUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 21) * 2) * 9 / 32;
    }


    @Override
    protected void convert(ViewHolder holder, ClassItem item, int position) {

        ConstraintLayout rootView = (ConstraintLayout) holder.getView(R.id.id_item_paradise_root);
        ShapeImageView imageView = (ShapeImageView) holder.getView(R.id.id_item_paradise_iv);
        TextView title = (TextView) holder.getView(R.id.id_item_paradise_title);
        TextView counts = (TextView) holder.getView(R.id.id_item_paradise_counts);
        TextView typeName = (TextView) holder.getView(R.id.id_item_paradise_type);

        imageView.setCornerType(1);

        title.setText(item.getName());
        typeName.setText(item.getTypeName());
        // The learned count is formatted into the string resource instead of concatenated.
        counts.setText(mContext.getResources().getString(R.string.lable_qinzi_people_learned, item.getLearnCount()));

        ImageLoader.getInstance().loadImageWithFade(mContext, item.getBackground(), imageView);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // The cast requires the card root to sit in a grid-managed RecyclerView.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) rootView.getLayoutParams();

        // Even positions are the left column and odd positions the right, which assumes exactly
        // two spans. Position 0 gets a 5dp right margin and position 1 a 5dp left one, leaving a
        // 10dp gap. Both sides are reset because views are recycled across columns.
        if (position % 2 == 0) {
            layoutParams.rightMargin = cardMargin;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = cardMargin;
            layoutParams.rightMargin = 0;
        }

        // Written into the image's existing params on every bind, so each card keeps the
        // precomputed height.
        lp.height = cardHeight;
    }
}
