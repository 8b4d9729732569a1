/*
 * onBind shows either a page's Chinese or its English text depending on touchedIndex and picks the
 * replay icon from activePosition. It then passes the translation button to the listener through
 * onItemBind, so the listener can attach its own handling to it. Text selection on
 * SelectableTextView is reported once when words are selected and again when they are released,
 * and the selection is cleared after the release. The setters only store values, so pages show
 * changes only when bound again; release drops both the listener and the page view.
 */
package com.selsavia.android.yaya.ui.adapter.pk;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.view.SelectableTextView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * Banner page of the parent-child PK: picture, English text (Chinese while its "yi" button is
 * held) and a replay button. One holder serves every page, so each bind works on the view made
 * just before it.
 */
public class PkViewHolder implements MZViewHolder<AudioItem> {
    private View pageView;
    private Listener listener;
    /** The page whose translation button is held, -1 for none. */
    private int touchedIndex = -1;
    /** 1 while the reference audio is the selected step (the replay button shows stop). */
    private int activePosition = -1;

    @Override
    public View createView(Context context) {
        pageView = LayoutInflater.from(context).inflate(R.layout.item_pc_pk, null);
        return pageView;
    }

    @Override
    public void onBind(Context context, final int position, AudioItem data) {
        ImageView coverView = (ImageView) pageView.findViewById(R.id.id_item_pk_iv);
        ImageView yiView = (ImageView) pageView.findViewById(R.id.id_item_pk_yi);
        ImageView playView = (ImageView) pageView.findViewById(R.id.id_item_pk_play);
        final SelectableTextView textView = (SelectableTextView) pageView.findViewById(R.id.id_item_pk_en);

        ImageLoader.getInstance().loadPlaceholderImage(context, data.getVideoBackground(), coverView);
        // Only the page whose position equals touchedIndex shows Chinese; a touchedIndex of -1
        // leaves every page in English.
        boolean touched = touchedIndex == position;
        textView.setText(touched ? data.getCnText() : data.getEnText());
        yiView.setImageResource(touched ? R.drawable.ic_pk_yi_press : R.drawable.ic_pk_yi_normal);
        // The test compares activePosition with 1, not with this page's position, so every bound
        // page shows the same icon; for example, after selectItem(1) each page bound afterwards
        // shows stop.
        playView.setImageResource(activePosition == 1 ? R.drawable.ic_pk_stop : R.drawable.ic_pk_play);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(position);
                }
            }
        });
        textView.setFireType(SelectableTextView.FireType.CLICK);
        // Without a listener, neither onItemBind nor the selection callback is installed. A page
        // bound before setListener stays without them until it is bound again.
        if (listener != null) {
            listener.onItemBind(yiView, position);
            textView.setTextSelectedLis(new SelectableTextView.TextSelectedListener() {
                @Override
                public void onTextSelected(String selectedText, RectF rect) {
                    listener.onSpeechStart(selectedText);
                }

                @Override
                public void onTextReleased(String selectedText, RectF rect) {
                    // The listener receives the released text first; only then is the selection
                    // cleared from the view.
                    listener.onTextChanged(selectedText);
                    textView.clearSelection();
                }
            });
        }
    }

    public void setTouchedIndex(int touchedIndex) {
        this.touchedIndex = touchedIndex;
    }

    public int getActivePosition() {
        return activePosition;
    }

    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
    }

    /**
     * This does the same as setActivePosition; the value is the one onBind compares with 1.
     */
    public void selectItem(int position) {
        setActivePosition(position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        // With pageView null, an onBind after release needs a createView first to have a view to
        // fill.
        pageView = null;
    }

    public interface Listener {
        void onItemBind(ImageView imageView, int index);

        void onPlayClick(int position);

        void onSpeechStart(String text);

        void onTextChanged(String text);
    }
}
