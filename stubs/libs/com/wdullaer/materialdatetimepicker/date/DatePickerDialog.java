/*
 * Stand-in for MaterialDateTimePicker's DatePickerDialog: the code shows it through the support library's
 * FragmentManager, which no served version of the library takes. A support DialogFragment around the
 * platform's date picker that reports the picked date to the listener.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener mListener;
    private int mYear, mMonth, mDay;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = monthOfYear;
        dialog.mDay = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            if (mListener != null) mListener.onDateSet(this, year, month, day);
        }, mYear, mMonth, mDay);
    }
}
