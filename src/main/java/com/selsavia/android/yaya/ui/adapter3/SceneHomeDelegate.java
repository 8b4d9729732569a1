/*
 * Renders an ActionResult of rank 17 as a scene card: a background sized from the screen width, a
 * name in a bundled font, and a count line whose number is coloured. The constructor does the
 * costly work once, and convert only reuses its results.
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

public class SceneHomeDelegate implements ItemViewDelegate<ActionResult> {

    private Context context;
    Typeface typeface;
    /**
     * Derived once from the screen width. For example, with a 1080 px screen and 15dp converting
     * to 45 px, the value is (1080 - 90) / 2 = 495 px.
     */
    int itemHeight;
    public SceneHomeDelegate(Context context) {
        this.context = context;
        // two columns across the screen width minus 15dp margins on each side
        itemHeight = (SystemUtils.getScreenWidth(context) - (DensityUtils.dipToPx(context, 15.0F)*2))/2;
        // Loaded from assets once here and shared by every bound card, instead of being read again
        // on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/huakanghaibaotiW12.TTF");
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_scene_home;
    }

    @Override
    public void convert(ViewHolder holder, ActionResult actionResult, int position) {
        ImageView bg = (ImageView) holder.getView(R.id.id_item_guanqia_home_bg);
        TextView name = (TextView) holder.getView(R.id.id_item_guanqia_home_name);
        TextView persion = (TextView) holder.getView(R.id.id_item_guanqia_home_persion);
        name.setTypeface(typeface);
        String p = context.getResources().getString(R.string.lable_guanqia_path_persion,actionResult.getCount2());
        // The coloured range starts at index 2 and spans the digits of getCount2: a count of 128
        // gives the range 2 to 5, which lines up with the number only if the formatted string
        // places it at index 2.
        persion.setText(SpanUtils.setColor(p,"#666666",2,String.valueOf(actionResult.getCount2()).length()+2));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
        // The existing params object is changed in place, so every scene card's background gets
        // the same height whatever its data.
        layoutParams.height = itemHeight;
    }
    @Override
    public boolean isForViewType(ActionResult sectionInfo, int position) {
        // Only rank 17 items are drawn by this delegate.
        return sectionInfo.getRank() == 17;
    }
}
