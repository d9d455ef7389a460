/*
 * Enumerates the code formats a scanner can be limited to and pairs each with the zxing format
 * that decodes it. It also groups them into three fixed, read-only sets: the one-dimensional
 * codes, the QR code alone, and every format.
 */
package com.ls.lishi.ui.views.scan;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Code formats the scanner can be limited to, each with the zxing format that decodes it.
 */
public enum BarcodeFormat {
    /**
     * Declaration order matters: BARCODE_FORMATS is EnumSet.range from CODABAR to UPC_E. A new
     * one-dimensional format must go between those two, and any other kind must go after UPC_E.
     */
    CODABAR(com.google.zxing.BarcodeFormat.CODABAR),
    CODE_39(com.google.zxing.BarcodeFormat.CODE_39),
    CODE_93(com.google.zxing.BarcodeFormat.CODE_93),
    CODE_128(com.google.zxing.BarcodeFormat.CODE_128),
    EAN_8(com.google.zxing.BarcodeFormat.EAN_8),
    EAN_13(com.google.zxing.BarcodeFormat.EAN_13),
    ITF(com.google.zxing.BarcodeFormat.ITF),
    UPC_A(com.google.zxing.BarcodeFormat.UPC_A),
    UPC_E(com.google.zxing.BarcodeFormat.UPC_E),
    QR_CODE(com.google.zxing.BarcodeFormat.QR_CODE);

    /** The one-dimensional bar codes. */
    public static final Set<BarcodeFormat> BARCODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.range(CODABAR, UPC_E));
    public static final Set<BarcodeFormat> QRCODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(QR_CODE));
    public static final Set<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableSet(EnumSet.allOf(BarcodeFormat.class));

    /**
     * Package-private, so ZBarView reads it directly when it turns a chosen set into zxing's list
     * of possible formats.
     */
    final com.google.zxing.BarcodeFormat zxingFormat;

    BarcodeFormat(com.google.zxing.BarcodeFormat zxingFormat) {
        this.zxingFormat = zxingFormat;
    }
}
