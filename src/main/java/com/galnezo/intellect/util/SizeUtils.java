/*
 * Converts dp to pixels using the app's display density and rounds: 10 dp at density 2.75 gives
 * 28.
 */
package com.galnezo.intellect.util;

import com.vondear.rxtool.RxTool;


public class SizeUtils {


    public static int dp2px(float dpValue) {
        final float scale = RxTool.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
