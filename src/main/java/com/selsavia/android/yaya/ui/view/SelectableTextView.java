/*
 * Text view that picks out the word under the finger and reports it to a TextSelectedListener. The
 * text is split lazily into runs of characters in 'A'..'z' or CJK ideographs. In LONG_CLICK mode,
 * the default, a delayed LongPressChecker selects the run under the down point and later moves
 * reselect; in CLICK mode the run is chosen on ACTION_UP. ACTION_UP and ACTION_CANCEL report the
 * release and clear the selection.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.selsavia.android.yaya.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class SelectableTextView extends AppCompatTextView {
  public enum FireType { CLICK, LONG_CLICK }

  private LongPressChecker longPressChecker;
  private FireType fireType;

  private List<TextRange> textRanges;

  /**
   * Set only by LongPressChecker.run and reset on each ACTION_DOWN; while it is true in LONG_CLICK
   * mode, moves reselect and the superclass stops receiving events.
   */
  private volatile boolean longPressTriggered;

  private BackgroundColorSpan selectionSpan;

  private Vibrator vibrator;

  private float downX;
  private float downY;

  private TextSelectedListener listener;

  /**
   * Run last reported to the listener, null between gestures; it suppresses repeated
   * onTextSelected calls and supplies the onTextReleased arguments.
   */
  private TextRange selectedRange;

  public SelectableTextView(Context context) {
    super(context);
    initState();
  }

  public SelectableTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initState();
  }

  public SelectableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initState();
  }

  /**
   * Maps the point to a character offset and takes the first run whose inclusive start..end
   * contains it, so offsets on spaces or punctuation return null. The listener is called only when
   * the text differs from the current selection, so moving between two identical words fires no
   * new callback.
   */
  private String selectTextAt(float x, float y) {
    int offset = getOffsetForPosition(x, y);
    TextRange selectedRange = null;

    buildTextRanges();
    for (TextRange range : textRanges) {
      if (range.containsOffset(offset)) {
        selectedRange = range;
        break;
      }
    }

    String text = selectedRange != null ? selectedRange.text : null;

    if (text != null) {
      Layout layout = getLayout();
      if (layout != null) {
        // Vertical bounds come from the line holding the touched offset, and horizontal bounds
        // from the run's first and last characters.
        int line = layout.getLineForOffset(offset);
        Rect lineBounds = new Rect();
        layout.getLineBounds(line, lineBounds);

        float left = layout.getPrimaryHorizontal(selectedRange.start);
        float right = layout.getSecondaryHorizontal(selectedRange.end + 1);    // 末尾字符后1位置

        selectedRange.setBounds(left, lineBounds.top, right, lineBounds.bottom);
      }

      if (this.selectedRange == null || !text.equals(this.selectedRange.text)) {
        this.selectedRange = selectedRange;
        if (listener != null) listener.onTextSelected(text, this.selectedRange.bounds);
      }
    }

    return text;
  }

  /**
   * One checker is reused for every gesture; it is posted after the system long-press timeout
   * minus delay, and cancelLongPress removes it.
   */
  private void startLongPress(int delay, float downX, float downY) {
    if (longPressChecker == null) {
      longPressChecker = new LongPressChecker();
    }
    longPressChecker.setDownPosition(downX, downY);
    longPressChecker.recordAttachCount();
    postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout() - delay);
  }
  
  private void requestParentDisallowIntercept(boolean disallow) {
    ViewParent parent = getParent();
    if (parent != null) parent.requestDisallowInterceptTouchEvent(disallow);
  }

  private void initState() {
    fireType = FireType.LONG_CLICK;
    textRanges = new LinkedList<>();
    longPressTriggered = false;
    selectionSpan = new BackgroundColorSpan(Color.TRANSPARENT);
    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
  }

  /**
   * Builds runs only while the list is empty, and onTextChanged empties it. For example, "Hi, 你好!"
   * gives "Hi" at 0..1 and "你好" at 4..5; Latin and CJK characters that touch merge into one run.
   */
  private void buildTextRanges() {
    if (textRanges.isEmpty()) {
      String text = getText().toString();
      if (!TextUtils.isEmpty(text)) {
        final int length = text.length();
        char char0;

        int index = -1;
        for (int i = 0; i < length; ++ i) {
          char0 = text.charAt(i);
          if (char0 >= 'A' && char0 <= 'z') {             // 英文单词
            if (index == -1) {
              index = i;
            }
          } else if (char0 >= '\u4e00' && char0 <= '\u9fa5') {      // 中文
            if (index == -1) {
              index = i;
            }
          } else {                                            // 阿拉伯数字与标点符号等
            // A run closes at the first character outside both ranges and ends one index before
            // it.
            if (index >= 0 && index < i) {                    // 有英文单词
              if (i < length) {
                TextRange range = new TextRange(text.substring(index, i), index, i - 1);
                textRanges.add(range);
              }
              index = -1;  // reset index
            }
          }
        }

        // process the last word.
        if (index >= 0 && index < length) {           // for the last word containing English or Chinese characters
          TextRange range = new TextRange(text.substring(index, length), index, length - 1);
          textRanges.add(range);
        }
      }
    }
  }

  /**
   * Also removes any pending LongPressChecker so it cannot fire after the finger has moved away or
   * lifted.
   */
  @Override
  public void cancelLongPress() {
    super.cancelLongPress();
    if (longPressChecker != null) {
      removeCallbacks(longPressChecker);
    }
  }

  public void clearSelection() {
  }

  @Override protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (!focused) {
      clearSelection();
    }
  }

  /**
   * The null check is needed because the superclass constructor can set text before initState
   * creates the list; clearing the list makes the next lookup rebuild the runs.
   */
  @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    if (textRanges != null) textRanges.clear();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean handled = true;
    Logger.log("action=" + event.getAction());

    boolean isInSelectionMode = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      isInSelectionMode = isClickable() || isLongClickable() || isContextClickable();
    } else {
      isInSelectionMode = isClickable() || isLongClickable();
    }

    if (isInSelectionMode) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = event.getX();
          downY = event.getY();

          longPressTriggered = false;
          if (FireType.LONG_CLICK == fireType) {
            startLongPress(0, event.getX(), event.getY());
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (longPressTriggered && FireType.LONG_CLICK == fireType) {
            selectTextAt(event.getX(), event.getY());
          }

          // A move of 10 px or more on either axis cancels a pending long press; once the long
          // press has fired, longPressTriggered stays true, so dragging keeps selecting.
          if (Math.abs(event.getX() - downX) >= 10 || Math.abs(event.getY() - downY) >= 10) {
            cancelLongPress();
          }
          break;
        case MotionEvent.ACTION_UP:
          if (FireType.CLICK == fireType) selectTextAt(event.getX(), event.getY());
          // The listener hears the release of the last run, and then the parent may intercept
          // again.
          if (listener != null && selectedRange != null) listener.onTextReleased(selectedRange.text, selectedRange.bounds);

          selectedRange = null;
          cancelLongPress();
          requestParentDisallowIntercept(false);
          break;
        case MotionEvent.ACTION_CANCEL:
          if (listener != null && selectedRange != null) listener.onTextReleased(selectedRange.text, selectedRange.bounds);

          selectedRange = null;
          cancelLongPress();
          requestParentDisallowIntercept(false);
          break;
        default:
          break;
      }
      // In CLICK mode the superclass never receives these events, and in LONG_CLICK mode it stops
      // receiving them once the long press fires; handled then stays true.
      if ((!longPressTriggered || FireType.LONG_CLICK != fireType) && FireType.CLICK != fireType) {
        handled = super.onTouchEvent(event);
      }
    } else {
      handled = super.onTouchEvent(event);
    }

    return handled;
  }

  public void setFireType(FireType fireType) {
    this.fireType = fireType;
  }

  public void setSelectedRangeBackgroundColor(int color) {
    selectionSpan = new BackgroundColorSpan(color);
  }

  public void setTextSelectedLis(TextSelectedListener listener) {
    this.listener = listener;
  }

  public interface TextSelectedListener {
    void onTextSelected(String selectedText, RectF bounds);
    void onTextReleased(String selectedText, RectF bounds);
  }

  /**
   * Word run with inclusive start and end character indices; selectTextAt fills in the bounds.
   */
  private final class TextRange {
    String text;
    int start;
    int end;
    RectF bounds;

    TextRange(String text, int start, int end) {
      this.text = text;
      this.start = start;
      this.end = end;
      this.bounds = new RectF();
    }

    void setBounds(float left, float top, float right, float bottom) {
      bounds.set(left, top, right, bottom);
    }

    boolean containsOffset(int offset) {
      return start <= offset && end >= offset;
    }
  }

  private final class LongPressChecker implements Runnable {
    private int windowAttachCount;
    private float downX;
    private float downY;

    public void recordAttachCount() {
      windowAttachCount = getWindowAttachCount();
    }

    public void setDownPosition(float downX, float downY) {
      this.downX = downX;
      this.downY = downY;
    }

    @Override public void run() {
      // Comparing against the attach count taken at posting time makes a checker do nothing if it
      // was posted before the view was detached and reattached.
      if (windowAttachCount == getWindowAttachCount()) {
        longPressTriggered = true;
        // Vibrates for 30 ms and then selects at the original down point rather than the current
        // finger position.
        vibrator.vibrate(30);
        requestParentDisallowIntercept(true);

        selectTextAt(downX, downY);
      }
    }
  }
}
