package com.ls.lishi.ui.views.scan;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scanning view that decodes the preview frames with zxing, limited to the chosen formats.
 */
public class ZBarView extends QRCodeView {

    private final MultiFormatReader reader = new MultiFormatReader();

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSupportScanType(BarcodeFormat.ALL_FORMATS);
    }

    public void setSupportScanType(Collection<BarcodeFormat> formats) {
        List<com.google.zxing.BarcodeFormat> possible = new ArrayList<>();
        for (BarcodeFormat format : formats) {
            possible.add(format.zxingFormat);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        synchronized (reader) {
            reader.setHints(hints);
        }
    }

    /**
     * Tries the frame as the camera gives it, then turned a quarter: in portrait a bar code lying
     * across the screen stands upright in the camera's frame. QR codes read either way.
     */
    @Override
    protected String decode(byte[] data, int width, int height) {
        String result = decodeLuminance(data, width, height);
        if (result == null && data.length >= width * height) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decodeLuminance(rotated, height, width);
        }
        return result;
    }

    /**
     * Reads the luminance (Y) plane that starts an NV21 frame.
     */
    private String decodeLuminance(byte[] data, int width, int height) {
        synchronized (reader) {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        0, 0, width, height, false);
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (Exception e) {
                // NotFoundException and the like: no readable code in this frame.
                return null;
            } finally {
                reader.reset();
            }
        }
    }
}
