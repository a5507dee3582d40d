// Stand-in for the unavailable SmoothCompoundButton library
// (com.mixiaoxiao.smoothcompoundbutton): a radio button (android.widget.RadioButton) that a
// SmoothRadioGroup keeps exclusive. The animated drawing of the real library is left out.
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SmoothRadioButton extends RadioButton {

    public SmoothRadioButton(Context context) {
        super(context);
    }

    public SmoothRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
