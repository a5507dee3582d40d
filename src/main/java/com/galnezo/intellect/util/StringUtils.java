/*
 * Decodes hex text into bytes, two characters per byte, and throws IllegalArgumentException for
 * odd length or non-hex characters.
 */
package com.galnezo.intellect.util;

public class StringUtils {

    public static byte[] decodeHexString(final String hexString) {
        if (hexString.length() % 2 == 1)
            throw new IllegalArgumentException("Invalid hexadecimal String supplied.");
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2)
            bytes[i / 2] = hexToByte(hexString.substring(i, i + 2));
        return bytes;
    }

    public static byte hexToByte(String hexString) {
        int firstDigit = toDigit(hexString.charAt(0));
        int secondDigit = toDigit(hexString.charAt(1));
        // For "1A" this is (1 << 4) + 10 = 26; "ff" gives 255, which the byte cast stores as -1.
        return (byte) ((firstDigit << 4) + secondDigit);
    }

    private static int toDigit(char hexChar) {
        int digit = Character.digit(hexChar, 16);
        if (digit == -1)
            throw new IllegalArgumentException("Invalid Hexadecimal Character: " + hexChar);
        return digit;
    }
}
