// Stand-in for the unavailable TimePickerDialog library (com.jzxiang.pickerview.listener): called
// when the user confirms a picked time.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
