package com.sellavia.publicbase.plugin.zxing.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellavia.publicbase.plugin.zxing.IZxingPlugin;
import com.sellavia.publicbase.plugin.zxing.ProxyZxingPlugin;

import java.util.EnumMap;
import java.util.Map;

import camera.CameraStandIn;

/**
 * The QR plugin named by config.json's "zxingPlugin". scanning() takes one frame from the camera,
 * decodes it with zxing and sends the result to ProxyZxingPlugin's main handler: what =
 * CODE_SUCCESS with the decoded text as obj, or CODE_FAIL with the reason as obj. generate() makes
 * a QR code bitmap of the given text, kept for getQrBitmap().
 */
public class ZxingPluginImpl implements IZxingPlugin {

    /** Side length of the generated QR code, in pixels. */
    public static final int QR_SIZE = 400;

    private Bitmap mQrBitmap;

    public ZxingPluginImpl() {
    }

    @Override
    public void scanning() {
        Bitmap frame = CameraStandIn.captureFrame();
        if (frame == null) {
            sendResult(CODE_FAIL, "no camera frame");
            return;
        }
        String text = decode(frame);
        if (text == null) {
            sendResult(CODE_FAIL, "no QR code found");
        } else {
            sendResult(CODE_SUCCESS, text);
        }
    }

    @Override
    public void generate(String data) {
        mQrBitmap = encode(data, QR_SIZE);
    }

    /** The QR code made by the last generate() call, or null (none yet, or the text could not be encoded). */
    public Bitmap getQrBitmap() {
        return mQrBitmap;
    }

    /** The text of the QR code (or other barcode) in the picture, or null when none is found. */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** A size x size black-on-white QR code of text, or null when it cannot be encoded. */
    public static Bitmap encode(String text, int size) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void sendResult(int code, String text) {
        Handler handler = ProxyZxingPlugin.getInstance().getMainHandler();
        Message message = handler.obtainMessage(code, text);
        handler.sendMessage(message);
    }
}
