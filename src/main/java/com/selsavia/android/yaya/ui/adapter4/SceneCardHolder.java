/*
 * Builds banner cards for a scene's sections. createView inflates item_scene_card and keeps its
 * views. onBind picks the background and the Chinese and English labels from the section type,
 * then sets a click that opens the screen for that type. Types 1 to 4 open SceneVideoActivity,
 * SceneQinziActivity, SceneTongYaoActivity and SceneHuiBenActivity respectively. The scene id and
 * title given to the constructor are used only when a type 2 card is opened.
 */
package com.selsavia.android.yaya.ui.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.home.Section;
import com.selsavia.android.yaya.ui.activity.newscene.SceneHuiBenActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneQinziActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneTongYaoActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneVideoActivity;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * 情景卡holder。有四种情景卡，绘本，童谣，亲子，动画
 */

public class SceneCardHolder implements MZViewHolder<Section> {

    ImageView cardBg;
    TextView typeCnText;
    TextView typeEnText;
    TextView learnButton;
    TextView testButton;
    RatingBar ratingBar;

    String sceneId;
    String sceneTitle;

    /**
     * Both values are kept only for launching a type 2 card.
     */
    public SceneCardHolder (String sceneId, String sceneTitle){
        this.sceneId = sceneId;
        this.sceneTitle = sceneTitle;
    }


    @Override
    public View createView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_scene_card, null);
        cardBg = v.findViewById(R.id.id_item_scene_carad_bg);
        typeCnText = v.findViewById(R.id.id_item_scene_carad_tpye);
        typeEnText = v.findViewById(R.id.id_item_scene_carad_tpye_en);
        learnButton = v.findViewById(R.id.id_item_scene_carad_learn);
        testButton = v.findViewById(R.id.id_item_scene_carad_test);
        ratingBar = v.findViewById(R.id.id_item_scene_carad_rating);
        return v;
    }

    @Override
    public void onBind(Context context, int position, final Section section) {
        if (section.getType() == 1) {
            cardBg.setImageResource(R.drawable.ic_scene_card_bg1);
            typeCnText.setText(context.getResources().getString(R.string.lable_scene_card_donghua));
            typeEnText.setText(context.getResources().getString(R.string.lable_scene_card_donghua_en));
        } else if (section.getType() == 2) {
            // Type 2 formats both labels with getQzindex and picks one of four backgrounds for an
            // index from 1 to 4.
            typeCnText.setText(context.getResources().getString(R.string.lable_scene_card_qizi, section.getQzindex()));
            typeEnText.setText(context.getResources().getString(R.string.lable_scene_card_qizi_en, section.getQzindex()));
            if (section.getQzindex() == 1) {
                cardBg.setImageResource(R.drawable.ic_scene_card_bg2_1);
            } else if (section.getQzindex() == 2) {
                cardBg.setImageResource(R.drawable.ic_scene_card_bg2_2);
            } else if (section.getQzindex() == 3) {
                cardBg.setImageResource(R.drawable.ic_scene_card_bg2_3);
            } else if (section.getQzindex() == 4) {
                cardBg.setImageResource(R.drawable.ic_scene_card_bg2_4);
            }

        } else if (section.getType() == 3) {
            cardBg.setImageResource(R.drawable.ic_scene_card_bg3);
            typeCnText.setText(context.getResources().getString(R.string.lable_scene_card_erge));
            typeEnText.setText(context.getResources().getString(R.string.lable_scene_card_erge_en));
        } else if (section.getType() == 4) {
            cardBg.setImageResource(R.drawable.ic_scene_card_bg4);
            typeCnText.setText(context.getResources().getString(R.string.lable_scene_card_huiben));
            typeEnText.setText(context.getResources().getString(R.string.lable_scene_card_huiben_en));
        }

        if (section.getType() != 4){
        }

        // The listener uses the section captured at bind time. Types 4 and 3 open only when their
        // content list is non-null, while types 2 and 1 open without that check.
        cardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (section.getType() == 4 && section.getHuiben() != null) {
                    SceneHuiBenActivity.start(false, section.getHuiben(), 0);
                } else if (section.getType() == 3 && section.getTongyaos() != null) {
                    SceneTongYaoActivity.start(false, section.getTongyaos());
                } else if (section.getType() == 2) {
                    // The title passed on is the scene title, a hyphen, then the Chinese label
                    // currently on the card; a scene title "S" and label "L" give "S-L".
                    SceneQinziActivity.start(false, sceneId, section.getVoices(), section.getQzindex(), sceneTitle + "-" + typeCnText.getText().toString());
                } else if (section.getType() == 1) {
                    SceneVideoActivity.start(false, section.getVideos());
                }
            }
        });
    }
}
