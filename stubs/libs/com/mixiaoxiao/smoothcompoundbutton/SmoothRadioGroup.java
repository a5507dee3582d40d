// Stand-in for the unavailable SmoothCompoundButton library
// (com.mixiaoxiao.smoothcompoundbutton): a radio group with the semantics of
// android.widget.RadioGroup (one checked child button, check(id), getCheckedRadioButtonId()),
// reporting each change once through its own OnCheckedChangeListener. The animated drawing of the real
// library is left out.
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SmoothRadioGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothRadioGroup group, int checkedId);
    }

    public SmoothRadioGroup(Context context) {
        super(context);
    }

    public SmoothRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Called once whenever the checked button changes, by the user or through check(id).
     * (android.widget.RadioGroup reports a check(id) twice; the repeat is dropped here.)
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) null);
            return;
        }
        final int[] lastReported = {getCheckedRadioButtonId()};
        super.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (group, checkedId) -> {
            if (checkedId != lastReported[0]) {
                lastReported[0] = checkedId;
                listener.onCheckedChanged(this, checkedId);
            }
        });
    }
}
