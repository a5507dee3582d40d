/*
 * Reads an InputStream to its end into memory and decodes the bytes as UTF-8, returning "" if
 * reading or decoding throws. The stream is not closed here, so the caller keeps ownership of it.
 */
package com.sellavia.publicbase.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * desc : 流工具
 */
public class StreamUtils {
    // 根据输入流转成字符串
    public static String inputStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] temp = new byte[1024 * 1024];
            int len = -1;
            // Reads in chunks of up to 1 MiB; only the len bytes actually read are copied out.
            while ((len = inputStream.read(temp)) != -1) {
                bos.write(temp, 0, len);
                bos.flush();
            }
            return bos.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
