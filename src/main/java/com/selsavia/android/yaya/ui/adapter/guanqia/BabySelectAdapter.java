/*
 * Binds lesson entries into a grid, with a lesson's type string selecting both the icon and the
 * label of its cell. The labels come from a string array that the constructor loads once. When the
 * adapter is attached to a RecyclerView whose layout manager is a GridLayoutManager, it installs a
 * span lookup that sizes each cell from the current item count, so the arrangement of rows depends
 * on how many lessons the list holds. The lookup reads mDatas on every call, so once the list
 * changes and the adapter is notified, the spans follow the new size.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BabySelectAdapter extends CommonAdapter<LessonInfo> {

    /**
     * Labels are indexed from 0. Type "n", for n from 1 to 13, reads index n - 1, so every case
     * binds only if the array has at least 13 entries.
     */
    String[] classLabels;

    public BabySelectAdapter(Context context, List<LessonInfo> list) {
        super(context, R.layout.item_parentbaby_selec, list);

        // The array is loaded once here, so convert does no resource lookups for each row.
        classLabels = context.getResources().getStringArray(R.array.arr_guanqia_class);
    }

    @Override
    protected void convert(ViewHolder holder, LessonInfo lessonInfo, int position) {

        ImageView iconIv = holder.getView(R.id.id_item_pb_iv);
        TextView classTv = holder.getView(R.id.id_item_pb_tv);

        String type =lessonInfo.getType();

        // The type is compared as an exact string, so values such as "01" or " 1" fall to the
        // default case. Types 8 and 9 reuse the icons of types 2 and 4 but take their own labels.
        switch (type){
            case "1":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_yyts);
                classTv.setText(classLabels[0]);
                break;
            case "2":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_jybk);
                classTv.setText(classLabels[1]);
                break;
            case "3":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_djxx);
                classTv.setText(classLabels[2]);
                break;
            case "4":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_wjbs);
                classTv.setText(classLabels[3]);
                break;
            case "5":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_tzxx);
                classTv.setText(classLabels[4]);
                break;
            case "6":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_bbxz);
                classTv.setText(classLabels[5]);
                break;
            case "7":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_gqrs);
                classTv.setText(classLabels[6]);
                break;
            case "8":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_jybk);
                classTv.setText(classLabels[7]);
                break;
            case "9":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_wjbs);
                classTv.setText(classLabels[8]);
                break;
            case "10":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_dcyx);
                classTv.setText(classLabels[9]);
                break;
            case "11":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_cjyx);
                classTv.setText(classLabels[10]);
                break;
            case "12":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_wdyx);
                classTv.setText(classLabels[11]);
                break;
            case "13":
                iconIv.setImageResource(R.drawable.ic_guanqia3_5_bbfy);
                classTv.setText(classLabels[12]);
                break;
            default:
                // Resource id 0 clears the image and the empty text clears the label, so a reused
                // row does not keep a previous lesson's icon or label.
                iconIv.setImageResource(0);
                classTv.setText("");
                break;


        }

        if (!lessonInfo.isSelected() && position != 0 && position > 0 && mDatas.get(position - 1).isSelected()) {

        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if the layout manager is already a GridLayoutManager when
        // the adapter is attached. A layout manager set later gets no lookup from here.
        if (layoutManager instanceof GridLayoutManager) {

            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // A count that is a multiple of 3 gives every cell 4 spans. With 7 items,
                    // positions 0 to 3 get 3 spans each (12 in total) and positions 4 to 6 get 4
                    // each (12 in total). Up to 4 items get 3 spans each. With 5 items, positions
                    // 0 to 2 get 4 each (12) and positions 3 and 4 get 6 each (12). Any other
                    // count, such as 8, gives each cell 12 spans.
                    if (mDatas.size() % 3 != 0) {

                        if (mDatas.size() == 7) {
                            switch (position) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    return 3;
                                case 4:
                                case 5:
                                case 6:
                                    return 4;
                                default:
                                    return 12;
                            }
                        } else if (mDatas.size() <= 4) {

                            return 3;


                        } else if (mDatas.size() == 5) {
                            switch (position) {
                                case 0:
                                case 1:
                                case 2:
                                    return 4;
                                case 3:
                                case 4:
                                    return 6;
                                default:
                                    return 12;
                            }
                        } else {
                            return 12;
                        }
                    } else {
                        return 4;
                    }
                }
            });

        }
    }
}
