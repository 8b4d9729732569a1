/*
 * Draws home-list rows of rank 14 as a level card: the level's background image with a fade, its
 * name in a custom font, a buyer count text with a marked range, and the current stage name. The
 * card height and the font are computed once per delegate in the constructor and reused for every
 * row it binds.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.ActionResult;
import com.selsavia.android.yaya.domain.model.Level;
import com.selsavia.android.yaya.domain.model.Stage;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class GuanqiaHomeItem implements ItemViewDelegate<ActionResult> {
    int itemHeight;
    private Context context;
    Typeface typeface;


    public GuanqiaHomeItem(Context context) {
        this.context = context;
        // Half of the screen width less 15dp per side, the same formula the banner uses, so on a
        // 1080px screen at 3x density each card image is 495px tall.
        itemHeight = (SystemUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, 15.0F)) / 2;
        // The font is loaded from assets once here rather than in convert, so the file is not read
        // again for each row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/huakanghaibaotiW12.TTF");
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guanqia_home;
    }

    @Override
    public void convert(ViewHolder holder, ActionResult item, int position) {
        ImageView iv = holder.getView(R.id.id_item_guanqia_home_bg);
        TextView name = holder.getView(R.id.id_item_guanqia_home_name);
        TextView persion = holder.getView(R.id.id_item_guanqia_home_persion);
        TextView nam = holder.getView(R.id.id_item_guanqia_home_nam);
        name.setTypeface(typeface);
        Level level = item.getItem();
        // With a null level, the texts and image keep what the recycled view showed. A null stage
        // clears the stage text.
        if (level != null){
            ImageLoader.getInstance().loadImageWithFade(context, level.getBackground(), iv);
            name.setText(level.getLevelName());
            // The range passed runs from 2 to 2 plus the number of digits in the buy count, so a
            // count of 1234 gives 2 to 6. That covers exactly the digits when they sit right after
            // the first two characters of the formatted text.
            persion.setText(SpanUtils.setColor(context.getResources().getString(R.string.lable_guanqia_path_persion, level.getBuyCount()), "#666666", 2, String.valueOf(level.getBuyCount()).length() + 2));
            Stage stage = level.getCurrentStage();
            if (stage != null){
                nam.setText("当前关卡：" + stage.getStageName());
            } else {
                nam.setText("");
            }
        }
        // The height is set on every bind, even when the level is null.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.height = itemHeight;
    }

    @Override
    public boolean isForViewType(ActionResult item, int position) {
        return item.getRank() == 14;
    }
}
