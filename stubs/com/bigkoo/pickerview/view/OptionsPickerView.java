// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView) OptionsPickerView: one wheel over a list of options.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean cancelableOutside) {
        super(context, cancelableOutside);
        this.listener = listener;
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
    }

    public void setPicker(List<T> options) {
        String[] labels = new String[Math.max(options.size(), 1)];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        if (options.isEmpty()) {
            labels[0] = "";
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(option1);
    }

    @Override
    protected void onConfirm(View button) {
        // Only one wheel is built, so options2 and options3 are always 0. The library's linked
        // second and third wheels do not exist here.
        listener.onOptionsSelect(wheel.getValue(), 0, 0, button);
    }
}
