/*
 * Draws a tall bitmap behind the RecyclerView's children, showing a view-high slice that moves as
 * the list scrolls. dispatchDraw estimates scroll distance and total content height from the first
 * visible item, assuming all items share its height. It maps that distance onto the bitmap
 * measured up from its bottom and stretches the slice into the view. onSizeChanged sets the
 * destination and the source's horizontal edges. The bitmap is recycled on detach and decoded
 * again on attach. The layout manager must be a LinearLayoutManager, because it is cast to one.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.selsavia.android.yaya.R;

/**
 * 支持移动背景
 */
public class MoveRecyclerView extends RecyclerView {

    private final String TAG = MoveRecyclerView.class.getSimpleName();

    /**
     * 背景图
     */
    private Bitmap background;

    /**
     * srcRect is the bitmap slice to show; dstRect is always the whole view.
     */
    private Rect srcRect;
    private Rect dstRect;

    /**
     * Y轴移动 对象数量
     */
    private int itemCount;
    /**
     * 整个Y轴移动总长度
     */
    private int totalHeight;

    public MoveRecyclerView(Context context) {
        this(context,null);
    }

    public MoveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        loadBackground();

        srcRect = new Rect();
        dstRect = new Rect();
    }

    private void loadBackground() {
        // 加载图片避免出现OOM
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 stores 2 bytes per pixel instead of 4 for ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444; //较低质量，占用内存少
        options.inPurgeable = true;
        options.inInputShareable = true;
        background = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.ic_guanqia_bg), null, options);
    }


    private void updateItemCount() {
        // Callers check that an adapter is set before calling this.
        itemCount = getAdapter().getItemCount();
    }

    /**
     * 获取当前一个item的高度
     */
    private int getItemHeight() {
        // Both this and getScollYDistance read the first visible item, so they return 0 while no
        // item view exists.
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        final int firstPosition = lm.findFirstVisibleItemPosition();
        View item = lm.findViewByPosition(firstPosition);
        if (item != null) {
            return item.getHeight();
        }
        return 0;
    }

    /**
     * 获取当前滚动的距离
     */
    private int getScollYDistance() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        final int firstPosition = lm.findFirstVisibleItemPosition();
        View itemOneView = lm.findViewByPosition(firstPosition);
        if (itemOneView != null) {
            final int bottom = itemOneView.getBottom();
            final int height = firstPosition * itemOneView.getHeight();
            // Combines the first visible item's position times its height with the gap between
            // that item's bottom and the view's bottom.
            return height - (getHeight() - bottom);
        }
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // background is null between detach and reattach, and then nothing is drawn behind the
        // children.
        if (null != background) {
            int bitmapHeight= background.getHeight();
            
            // itemCount is filled lazily on the first draw where an adapter is present.
            if (0 == itemCount && null != getAdapter()) {
                itemCount=getAdapter().getItemCount();
            }

            totalHeight = getItemHeight() * itemCount;

            // 待绘制百分比计算
            int waitDrawPercentage = (int) Math.ceil((float)getScollYDistance() * bitmapHeight / totalHeight);

            // 待绘制距离
            int waitDrawDistance = bitmapHeight - waitDrawPercentage;

            // The slice is as tall as the view, e.g. rows 2200 to 3000 for an 800 px view.
            srcRect.top =waitDrawDistance-getHeight();
            srcRect.bottom=waitDrawDistance;

            // Drawn before super.dispatchDraw so the children paint over it.
            canvas.drawBitmap(background, srcRect, dstRect, null);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 分离时回收的背景图，重新挂上时再加载
        if (null == background) {
            loadBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the bitmap's pixel memory.
        background.recycle();
        // Once this is null, dispatchDraw skips the background until onAttachedToWindow loads it again.
        background = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //目标宽高永远为当前RecyclerView长宽
        dstRect.left = 0;
        // The destination always matches the view's current size.
        dstRect.right = w;
        dstRect.top = 0;
        dstRect.bottom = getHeight();


        srcRect.left = 0;
        // The source spans the bitmap's full width, so it is scaled horizontally to the view
        // width.
        srcRect.right = background.getWidth();


        if (null != getAdapter() && null != background) {
            updateItemCount();

        }

    }

    /**
     * 设置背景样式
     *
     * @param bgResId R.drawable.xx
     */
    public void setBg(int bgResId){
        // This decodes with default options, not the ARGB_4444 ones used in loadBackground().
        background = BitmapFactory.decodeResource(getResources(), bgResId);
        // srcRect.right is only set in onSizeChanged, so it keeps the previous bitmap's width
        // until the size changes.
        requestLayout();
    }

}
