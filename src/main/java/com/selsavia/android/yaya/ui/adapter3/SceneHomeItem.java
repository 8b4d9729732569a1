/*
 * Draws the rank-19 home item as a fixed course card: a fixed title in a custom font, a fixed
 * two-line tagline, a bundled background image, and a count text built from the item's count. The
 * card height and the font are computed once in the constructor, using the same formula as
 * GuanqiaHomeItem.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.ActionResult;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SceneHomeItem implements ItemViewDelegate<ActionResult> {
    int itemHeight;
    private Context context;
    Typeface typeface;

    public SceneHomeItem(Context context) {
        this.context = context;
        itemHeight = (SystemUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, 15.0F)) / 2;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/huakanghaibaotiW12.TTF");
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_home;
    }

    @Override
    public void convert(ViewHolder holder, ActionResult item, int position) {
        ImageView iv = holder.getView(R.id.id_item_guanqia_home_bg);
        TextView name = holder.getView(R.id.id_item_guanqia_home_name);
        TextView persion = holder.getView(R.id.id_item_guanqia_home_persion);
        TextView nam = holder.getView(R.id.id_item_guanqia_home_nam);
        name.setText("高频亲子英语课");
        name.setTypeface(typeface);
        // The newline breaks the tagline onto two lines in the text view.
        nam.setText("海量趣味短视频，\n日常口语轻松学起来！");
        iv.setImageResource(R.drawable.ic_home_qinzi_bg);
        // As in GuanqiaHomeItem, the range passed runs from 2 to 2 plus the number of digits in
        // the count, so a count of 56 gives 2 to 4.
        persion.setText(SpanUtils.setColor(context.getResources().getString(R.string.lable_qinzi_persion, item.getCount()), "#666666", 2, String.valueOf(item.getCount()).length() + 2));

        // The height is set on every bind, so each card keeps the computed height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.height = itemHeight;
    }

    @Override
    public boolean isForViewType(ActionResult item, int position) {
        return item.getRank() == 19;
    }
}
