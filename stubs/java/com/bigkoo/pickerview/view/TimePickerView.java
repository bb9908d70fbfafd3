// Stand-in for Android-PickerView 4.x's TimePickerView: a year/month/day picker kept within the range date,
// starting at the set date (or today); confirm hands the date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.project.haocai.voicechat.R;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener mListener;
    private final DatePicker mDatePicker;
    private final Calendar mDate;

    public TimePickerView(Context context, boolean isDialog, OnTimeSelectListener listener,
                          Calendar date, Calendar startDate, Calendar endDate) {
        super(context, isDialog);
        mListener = listener;
        mDate = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        mDatePicker = new DatePicker(context);
        mDatePicker.setId(R.id.timepicker);
        if (startDate != null) {
            mDatePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            mDatePicker.setMaxDate(endDate.getTimeInMillis());
        }
        if (startDate != null && mDate.before(startDate)) {
            mDate.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && mDate.after(endDate)) {
            mDate.setTimeInMillis(endDate.getTimeInMillis());
        }
        mDatePicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        mWheelsLayout.addView(mDatePicker);
    }

    @Override
    protected void returnData() {
        Calendar picked = (Calendar) mDate.clone();
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        // The View argument is always null, where the library passes the clicked confirm button.
        // Hour, minute and second come from the starting date, since there are no time wheels
        // here.
        mListener.onTimeSelect(picked.getTime(), null);
    }
}
