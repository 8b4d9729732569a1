/*
 * Binds each row of R.layout.item_test, keeping its wave view in the waveView field. Attaching any
 * row starts that view's animation and a thread that feeds it random volumes. Items must be
 * Strings, since convert casts them.
 */
package com.selsavia.android.yaya.ui.wave;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.utils.Logger;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Random;

public class WaveLineAdapter extends CommonAdapter {

    /**
     * Holds the wave view of the row bound last. It is null until the first bind, so start needs a
     * bind first.
     */
    WaveLineView waveView;

    /**
     * counter is shared by every feeding thread, so together they send 100 volumes in all, not 100
     * each.
     */
    int counter = 0;
    Random random = new Random();

    public WaveLineAdapter(Context context, List datas) {
        super(context, R.layout.item_test, datas);
    }

    // Feeds the wave view random volumes at random intervals, 100 times in total; start() runs it
    // on its own thread.
    private void simulateVolume() {

        while (counter < 100) {
            try {
                counter++;
                // Waits 1000 to 1499 ms between volumes; an interruption is printed and the loop
                // goes on.
                int sleep = 1000 + random.nextInt(500);
                Logger.log("Test", "sleep:" + sleep);
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Volume ranges from 0 to 99.
            int volume = random.nextInt(100);
            Logger.log("Test", "volume:" + volume);
            waveView.setVolume(volume);
        }

    }

    public void onHolderAttached(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        start();
    }

    @Override
    protected void convert(ViewHolder holder, Object obj, int i) {
        bindWaveView(holder, (String) obj, i);
    }

    protected void bindWaveView(ViewHolder holder, String o, int pos) {
        // Each bind replaces the view kept in the field, so later calls drive only this row's wave
        // view.
        waveView = holder.getView(R.id.wave);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onHolderAttached((ViewHolder) holder);
    }

    public void start() {
        // Requires the wave view's direct parent to be the RecyclerView, so it must be the row's
        // root view.
        waveView.startAnim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                simulateVolume();
            }
        }).start();
        // A row attaching calls this while the list lays it out, when the list takes no change.
        if (!((RecyclerView) waveView.getParent()).isComputingLayout()) {
            notifyDataSetChanged();
        }
    }
}
