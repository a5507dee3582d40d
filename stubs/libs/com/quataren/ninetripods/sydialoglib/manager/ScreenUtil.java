/*
 * Stand-in for the unavailable dialog library's ScreenUtil: only dp2px, which converts a dp size
 * to whole pixels with the context's display density (rounded to nearest).
 */
package com.quataren.ninetripods.sydialoglib.manager;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
