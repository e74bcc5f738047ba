// Stand-in for Android-PickerView 4.1's OptionsPickerView (not served): one wheel, or two linked wheels where the second
// lists the children of the first wheel's choice.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<List<T>> mOptions2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel(null);
        mWheel2 = addWheel(null);
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mOptions2 != null) fill(mWheel2, mOptions2.get(newVal), 0, mPickerOptions.cyclic2);
            selectChanged();
        });
        mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> selectChanged());
    }

    private void selectChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(mWheel1.getValue(), mWheel2.getValue(), 0);
        }
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions2 = options2;
        fill(mWheel1, options1, mPickerOptions.option1, mPickerOptions.cyclic1);
        mWheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        if (options2 != null) fill(mWheel2, options2.get(mWheel1.getValue()), mPickerOptions.option2, mPickerOptions.cyclic2);
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected, boolean cyclic) {
        String[] values = new String[Math.max(1, items.size())];
        Arrays.fill(values, "");
        for (int i = 0; i < items.size(); i++) values[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    @Override
    void onSubmit(View v) {
        mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), mOptions2 == null ? 0 : mWheel2.getValue(), 0, v);
    }
}
