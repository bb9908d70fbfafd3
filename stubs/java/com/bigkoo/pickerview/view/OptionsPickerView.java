// Stand-in for Android-PickerView 4.x's OptionsPickerView: one to three linked wheels (the second and third
// follow the first's pick); confirm hands the picked indices to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.project.haocai.voicechat.R;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private final NumberPicker mOptions3;
    private List<T> mItems1;
    private List<List<T>> mItems2;
    private List<List<List<T>>> mItems3;

    public OptionsPickerView(Context context, boolean isDialog, OnOptionsSelectListener listener) {
        super(context, isDialog);
        mListener = listener;
        mOptions1 = newWheel(R.id.options1);
        mOptions2 = newWheel(R.id.options2);
        mOptions3 = newWheel(R.id.options3);
        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked();
            }
        });
        mOptions2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillWheel(mOptions3, mItems3 == null ? null : mItems3.get(mOptions1.getValue()).get(newVal));
            }
        });
    }

    private NumberPicker newWheel(int id) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setId(id);
        wheel.setVisibility(View.GONE);
        mWheelsLayout.addView(wheel);
        return wheel;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mItems1 = options1Items;
        mItems2 = options2Items;
        mItems3 = options3Items;
        fillWheel(mOptions1, mItems1);
        fillLinked();
    }

    private void fillLinked() {
        int option1 = mOptions1.getValue();
        fillWheel(mOptions2, mItems2 == null ? null : mItems2.get(option1));
        fillWheel(mOptions3, mItems3 == null ? null : mItems3.get(option1).get(mOptions2.getValue()));
    }

    private void fillWheel(NumberPicker wheel, List<T> items) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void returnData() {
        // 下级索引不超出所选上级的列表
        int option1 = mOptions1.getValue();
        int option2 = mItems2 == null ? 0 : Math.max(0, Math.min(mOptions2.getValue(), mItems2.get(option1).size() - 1));
        int option3 = mItems3 == null ? 0 : Math.max(0, Math.min(mOptions3.getValue(), mItems3.get(option1).get(option2).size() - 1));
        // The View argument is always null here, where the library passes the clicked confirm
        // button.
        mListener.onOptionsSelect(option1, option2, option3, null);
    }
}
