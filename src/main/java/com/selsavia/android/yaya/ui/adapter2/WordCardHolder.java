/*
 * Builds and binds one banner page in one of two layouts chosen by mode: 0 is a card with an image
 * and the word or its translation, and any other value is a four-image choice quiz. setMode must
 * be called before createView, because createView inflates the layout and caches its views for
 * onBind. The current index, result state and selected index are set from outside and read on each
 * bind. Taps on the mark, the options and the selectable text go to a WordCardListener.
 */
package com.selsavia.android.yaya.ui.adapter2;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.model.WordInfo;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WordCardHolder implements MZViewHolder<WordInfo> {

    /**
     * Read by both createView and onBind. Changing it after createView leaves the cached views of
     * the other layout null.
     */
    int mode;
    ImageView wordImage;
    ImageView markImage;
    SelectableTextView wordText;
    /**
     * Page whose card shows the translation instead of the word; -1 matches no page.
     */
    int currentIndex = -1;
    WordCardListener listener;
    /**
     * For the selected option, 1 draws the error border colour, 2 the right one, and any other
     * value white.
     */
    int resultState;
    int selectedIndex = -1;
    ShapeImageView optionImageA, optionImageB, optionImageC, optionImageD;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View createView(Context context) {
        View view;
        if (mode == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_word_cards, null);
            wordImage = view.findViewById(R.id.id_item_word_iv);
            markImage = view.findViewById(R.id.id_item_word_yi);
            wordText = view.findViewById(R.id.id_item_word_en);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_word_select, null);
            wordText = view.findViewById(R.id.id_item_word_en);
            optionImageA = (ShapeImageView) view.findViewById(R.id.id_item_word_iv_a);
            optionImageB = view.findViewById(R.id.id_item_word_iv_b);
            optionImageC = view.findViewById(R.id.id_item_word_iv_c);
            optionImageD = view.findViewById(R.id.id_item_word_iv_d);
        }
        return view;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setResult(int result, int selectedIndex) {
        this.resultState = result;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBind(Context context, final int position, final WordInfo wordInfo) {
        if (mode == 0) {
            ImageLoader.getInstance().loadImage(context, wordInfo.getImageUrl(), wordImage);
            // The current page shows the translation at 18dip with the pressed mark; every other
            // page shows the word at 20dip.
            if (currentIndex == position) {
                wordText.setText(wordInfo.getTranslation());
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                markImage.setImageResource(R.drawable.ic_pk_yi_press);
            } else {
                wordText.setText(wordInfo.getWord());
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                markImage.setImageResource(R.drawable.ic_pk_yi_normal);
            }

            // Called at bind time, not on a tap, handing the mark view and position of each page
            // bound to the listener.
            if (listener != null) {
                listener.onMarkClick(markImage, position);
            }
        } else {

            wordText.setText(wordInfo.getSelectText());

            // Must hold at least four keys, one per image slot in display order, since get(i) runs
            // for i from 0 to 3.
            List<String> keyList = wordInfo.getOptionOrder();
            List<ShapeImageView> imageViews = new ArrayList<>();
            imageViews.add(optionImageA);
            imageViews.add(optionImageB);
            imageViews.add(optionImageC);
            imageViews.add(optionImageD);

            for (int i = 0; i < imageViews.size(); i++) {
                final ShapeImageView imageView = imageViews.get(i);
                String s = keyList.get(i);
                // "0" marks the right answer, "1".."3" the wrong ones
                String text = "";
                if (s.equals("1")) {
                    text = wordInfo.getErrorImageUrl1();
                    imageView.setTag(R.id.tag_answer, "error1");
                } else if (s.equals("2")) {
                    text = wordInfo.getErrorImageUrl2();
                    imageView.setTag(R.id.tag_answer, "error2");
                } else if (s.equals("3")) {
                    text = wordInfo.getErrorImageUrl3();
                    imageView.setTag(R.id.tag_answer, "error3");
                } else if (s.equals("0")) {
                    text = wordInfo.getImageUrl();
                    imageView.setTag(R.id.tag_answer, "right");
                }

                // Only the slot equal to selectedIndex gets a result colour; for example
                // setResult(1, 2) gives the third image the error colour and the rest white.
                if (selectedIndex == i) {
                    if (resultState == 1) {
                        imageView.setBorderColor(R.color.gc_error);
                    } else if (resultState == 2) {
                        imageView.setBorderColor(R.color.gc_right);
                    } else {
                        imageView.setBorderColor(R.color.gc_white);
                    }
                } else {
                    imageView.setBorderColor(R.color.gc_white);
                }

                ImageLoader.getInstance().loadImage(context, text, imageView);
                // Copies the loop index into a final local for the click handler; this local
                // shadows the currentIndex field.
                final int currentIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The answer is read from the view tag at click time, so it matches
                            // the most recent bind of this image view.
                            String s = String.valueOf(imageView.getTag(R.id.tag_answer));
                            listener.onOptionClick(s.equals("right"), currentIndex, imageView);
                        }
                    }
                });
            }

        }

        // Selection settings apply in both modes; the selection handler is attached only if a
        // listener is already set.
        wordText.setFireType(SelectableTextView.FireType.CLICK);
        wordText.setSelectedRangeBackgroundColor(context.getResources().getColor(R.color.gc_white));
        if (listener != null) {
            wordText.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF rangeRectF) {
                    listener.onTextSelectChange(selectedText);
                }

                @Override
                public void onTextReleased(String selectedText, RectF rangeRectF) {
                    listener.onTextSelectFinish(selectedText);
                }
            });
        }

    }

    public void setListener(WordCardListener listener) {
        this.listener = listener;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public interface WordCardListener {

        void onOptionClick(boolean isRight, int position, ImageView view);

        void onMarkClick(ImageView imageView, int position);

        void onTextSelectChange(String selectedText);

        void onTextSelectFinish(String selectedText);
    }

}
