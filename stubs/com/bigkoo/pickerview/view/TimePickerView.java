// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView) TimePickerView: year/month/day/hour/minute/second wheels within a date range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    /**
     * type: which of year, month, day, hour, minute, second have a wheel; labels: the unit shown
     * after each value. Wheels start at date and stay within start..end (null: no bound).
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar start, Calendar end, String[] labels, boolean cyclic, boolean cancelableOutside) {
        super(context, cancelableOutside);
        this.listener = listener;
        Calendar now = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Only the year wheel is bounded by start and end here. The library also limits the
            // month and day wheels at the two ends of the range.
            int min = i == 0 ? (start != null ? start.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 100)
                    : now.getActualMinimum(FIELDS[i]);
            // The day wheel always runs to 31 here, whatever the month, while the library sizes it
            // to the chosen month. Confirming 31 in a 30-day month gives the 30th.
            int max = i == 0 ? (end != null ? end.get(Calendar.YEAR) : now.get(Calendar.YEAR) + 100)
                    : now.getMaximum(FIELDS[i]);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            String label = labels != null && labels[i] != null ? labels[i] : "";
            String[] shown = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                shown[v - min] = (FIELDS[i] == Calendar.MONTH ? v + 1 : v) + label;
            }
            picker.setDisplayedValues(shown);
            picker.setValue(Math.max(min, Math.min(max, now.get(FIELDS[i]))));
            picker.setWrapSelectorWheel(cyclic);
            pickers[i] = picker;
            if (type == null || type[i]) {
                wheels.addView(picker);
            }
        }
    }

    @Override
    protected void onConfirm(View button) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(pickers[0].getValue(), pickers[1].getValue(), 1);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            picked.set(FIELDS[i], pickers[i].getValue());
        }
        listener.onTimeSelect(picked.getTime(), button);
    }
}
