/*
 * Turns bytes into uppercase hex text, two digits per byte with no separators, and a null array
 * gives an empty string.
 */
package com.quataro.sdk.resolve;

import java.util.Locale;

public class BytesUtil {
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int x = 0; x < bytes.length; x++) {
            sb.append(byteToHex(bytes[x]));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF makes the byte -1 give ff rather than ffffffff.
        String temp = Integer.toHexString(0x000000FF & b);
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        return temp.toUpperCase(Locale.getDefault());
    }
}
