/*
 * Banner page holder that renders one exercise as a card with a title, English subtitle, a label
 * on a green or yellow background, a type icon and a progress state. createView inflates the card
 * and keeps its child views in fields, and onBind fills those fields, so createView has to run
 * first on the same instance. The state compares the page position with currentIndex, which
 * callers set before binding: earlier pages show as done, the page at the index as current, and
 * later pages as locked.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.Exercise;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class GuanqiaSceneHolder implements MZViewHolder<Exercise> {
    TextView titleView;
    TextView subtitleView;
    TextView labelView;
    ImageView typeView;
    ImageView stateView;
    ImageView lockView;

    /**
     * Defaults to 0, so without setCurrentIndex position 0 gets the gray check and every later
     * page shows the lock.
     */
    private int currentIndex;

    /**
     * Returns the state view from the latest createView call, or null before any.
     */
    public View getStateView() {
        return stateView;
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the layout attributes on the root of item_guanqia_scene are
        // not applied at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.item_guanqia_scene, null);
        titleView = (TextView) view.findViewById(R.id.id_item_guanqia_name_tv);
        subtitleView = (TextView) view.findViewById(R.id.id_item_guanqia_sub_tv);
        labelView = (TextView) view.findViewById(R.id.id_item_guanqia_lab);
        typeView = (ImageView) view.findViewById(R.id.id_item_guanqia_type_iv);
        stateView = (ImageView) view.findViewById(R.id.id_item_guanqia_state_iv);
        lockView = (ImageView) view.findViewById(R.id.id_item_guanqia_lock);
        return view;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void onBind(Context context, int position, Exercise exercise) {
        // Rank picks the texts, label and icon; ranks -101, 1, 2 and 5 use the green label
        // background, ranks 3, 4, 6, 7 and 8 the yellow one.
        switch (exercise.getRank()) {
            case -101:
                titleView.setText("家长课堂");
                subtitleView.setText("Parents Classroom");

                labelView.setText("家长课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_green);

                typeView.setImageResource(R.drawable.ic_guanqia_jiazhang);
                break;
            case 1:
                titleView.setText("视听课堂");
                subtitleView.setText("Talk to baby");

                labelView.setText("家长课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_green);

                typeView.setImageResource(R.drawable.ic_guanqia_shiting);
                break;
            case 2:
                titleView.setText("童谣课堂");
                subtitleView.setText("Sing to baby");

                labelView.setText("家长课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_green);

                typeView.setImageResource(R.drawable.ic_guanqia_tongoyao);
                break;
            case 3:
                titleView.setText("视频回放");
                subtitleView.setText("Replay");

                labelView.setText("亲子课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_yellow);

                typeView.setImageResource(R.drawable.ic_guanqia_shipin);
                break;
            case 4:
                titleView.setText("儿歌回放");
                subtitleView.setText("Replay");

                labelView.setText("亲子课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_yellow);

                typeView.setImageResource(R.drawable.ic_guanqia_erge);
                break;
            case 5:
                titleView.setText("跟读学习");
                subtitleView.setText("Learn to talk");

                labelView.setText("家长课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_green);

                typeView.setImageResource(R.drawable.ic_guanqia_gendu);
                break;
            case 6:
                titleView.setText("单词闯关");
                subtitleView.setText("Learn the words");

                labelView.setText("亲子课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_yellow);

                typeView.setImageResource(R.drawable.ic_guanqia_danci);
                break;
            case 7:
                titleView.setText("阅读闯关");
                subtitleView.setText("Story time");

                labelView.setText("亲子课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_yellow);

                typeView.setImageResource(R.drawable.ic_guanqia_yuedu);
                break;
            case 8:
                titleView.setText("亲子PK");
                subtitleView.setText("Who wins?");

                labelView.setText("亲子课");
                labelView.setBackgroundResource(R.drawable.ic_guanqia_lab_yellow);

                typeView.setImageResource(R.drawable.ic_guanqia_pk);
                break;
            // Any other rank blanks all three texts and removes the type icon, so a recycled card
            // does not keep the previous exercise's content.
            default:
                titleView.setText("");
                subtitleView.setText("");

                labelView.setText("");

                typeView.setImageResource(0);
        }

        // Example with currentIndex 2: positions 0 and 1 get the green check, position 2 the gray
        // check, and position 3 onward the lock.
        if (position < currentIndex) {
            lockView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.ic_guanqia_check_green);
        } else if (position == currentIndex) {
            lockView.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setImageResource(R.drawable.ic_guanqia_check_gray);
        } else {
            lockView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the state view's space, so the card layout does not
            // shift on locked pages.
            stateView.setVisibility(View.INVISIBLE);
        }
    }
}
