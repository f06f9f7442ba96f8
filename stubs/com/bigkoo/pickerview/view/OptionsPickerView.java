// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (the library is
// not served here): show() opens a dialog with one wheel (NumberPicker) per level; the second
// level's items follow the first wheel's position. OK hands the positions to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final String title;
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker wheel1 = new NumberPicker(context);
        setItems(wheel1, options1Items);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        NumberPicker wheel2 = null;
        if (options2Items != null) {
            NumberPicker second = new NumberPicker(context);
            setItems(second, level2(0));
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> setItems(second, level2(newVal)));
            wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheel2 = second;
        }
        NumberPicker finalWheel2 = wheel2;
        // The third position is always 0 because this stub has no third wheel, while the library's
        // setPicker also takes a third level of items.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setPositiveButton("确定", (dialog, which) -> listener.onOptionsSelect(wheel1.getValue(),
                        finalWheel2 == null ? 0 : finalWheel2.getValue(), 0, wheels))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private List<T> level2(int options1) {
        return options1 < options2Items.size() ? options2Items.get(options1) : null;
    }

    private static <E> void setItems(NumberPicker wheel, List<E> items) {
        int size = items == null || items.isEmpty() ? 1 : items.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(size - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }
}
