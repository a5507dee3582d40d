/*
 * Forwards a message to the debug log through LogUtils.d.
 */
package com.galnezo.intellect.util;

import com.sellavia.publicbase.utils.LogUtils;

public class Console {

    public static void log(String content) {
        LogUtils.d(content);
    }
}
