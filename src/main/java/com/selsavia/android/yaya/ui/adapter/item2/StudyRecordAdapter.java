/*
 * Lists learning records as a timeline, grouped by the first ten characters of each record's learn
 * time. A record shows the date header and dot only when its prefix differs from the previous
 * record's, and its selected flag is set to match. Tapping the background, the name or the icon
 * opens the record's detail screen through FragmentDetailActivity, using the record's data id and
 * type.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.LearnRecord;
import com.selsavia.android.yaya.ui.activity.common.other.FragmentDetailActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class StudyRecordAdapter extends CommonAdapter<LearnRecord> {

    public StudyRecordAdapter(Context context, List<LearnRecord> datas) {
        super(context, R.layout.item_study_record, datas);
    }

    /**
     * Starts the detail screen through a static call with false as the first argument. It does not
     * use this adapter's context.
     */
    private void openDetail(LearnRecord item) {
        FragmentDetailActivity.start(false, item.getDataId(), item.getType());
    }

    @Override
    protected void convert(ViewHolder holder, final LearnRecord item, int position) {
        TextView timeTv = (TextView) holder.getView(R.id.id_study_record_item_time_tv);
        View dot = holder.getView(R.id.id_study_record_item_dot);
        View dividerUp = holder.getView(R.id.id_study_record_item_divider_up);
        View dividerDown = holder.getView(R.id.id_study_record_item_divider_down);
        View bg = holder.getView(R.id.id_study_record_item_bg);
        TextView nameTv = (TextView) holder.getView(R.id.id_study_record_item_name_iv);
        ImageView detailIv = (ImageView) holder.getView(R.id.id_study_record_item_iv);

        String temp1;
        // Takes the first ten characters of the learn time. An empty value, or one shorter than
        // ten characters, yields null, and such a record never shows a header.
        if (!TextUtils.isEmpty(item.getLearnTime()) && item.getLearnTime().length() >= 10) {
            temp1 = item.getLearnTime().substring(0, 10);
        } else {
            temp1 = null;
        }
        String temp2;
        // The first row has no predecessor, so temp2 stays null. That row shows its header
        // whenever its own prefix exists.
        if (position > 0) {
            if (!TextUtils.isEmpty(getDatas().get(position - 1).getLearnTime())
                    && getDatas().get(position - 1).getLearnTime().length() >= 10) {
                temp2 = getDatas().get(position - 1).getLearnTime().substring(0, 10);
            } else {
                temp2 = null;
            }
        } else {
            temp2 = null;
        }
        // the date header is shown only on the first record of each day
        if (temp1 == null || temp1.equals(temp2)) {
            // A null prefix, or one equal to the previous row's, hides the header. The dot is made
            // INVISIBLE rather than GONE, so the row keeps its space.
            timeTv.setVisibility(View.GONE);
            dot.setVisibility(View.INVISIBLE);
            // The flag is written into the record itself, so after each bind it mirrors whether
            // the header is visible.
            item.setSelected(false);
        } else {
            timeTv.setVisibility(View.VISIBLE);
            dot.setVisibility(View.VISIBLE);
            timeTv.setText(temp1);
            item.setSelected(true);
        }
        nameTv.setText(item.getTitle());

        // The upper divider is hidden only on the first row, so the line starts at the first
        // entry.
        if (position == 0) {
            dividerUp.setVisibility(View.INVISIBLE);
        } else {
            dividerUp.setVisibility(View.VISIBLE);
        }
        dividerDown.setVisibility(View.VISIBLE);
        // Only types 2 to 6 set an icon here, each with its own drawable.
        if (2 == item.getType()) {
            detailIv.setImageResource(R.drawable.ic_record_tongyao);
        } else if (3 == item.getType()) {
            detailIv.setImageResource(R.drawable.ic_record_huiben);
        } else if (4 == item.getType()) {
            detailIv.setImageResource(R.drawable.ic_record_cartoon);
        } else if (5 == item.getType()) {
            detailIv.setImageResource(R.drawable.ic_record_qinzi);
        } else if (6 == item.getType()) {
            detailIv.setImageResource(R.drawable.ic_record_scene);
        }

        // One listener is shared by three views, so tapping any of them opens the same record.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(item);
            }
        };
        bg.setOnClickListener(listener);
        nameTv.setOnClickListener(listener);
        detailIv.setOnClickListener(listener);
    }
}
