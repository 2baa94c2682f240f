// Stand-in for ML Kit's BarcodeScanner: its detector is native, so the image's luminance is handed on to zxing's MultiFormatReader.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.StringUtils;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner
{
    private static final BarcodeFormat[] ZXING_FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};
    private static final int[] FORMATS = {Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39,
            Barcode.FORMAT_CODE_93, Barcode.FORMAT_CODABAR, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8, Barcode.FORMAT_ITF, Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417, Barcode.FORMAT_AZTEC};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(BarcodeScannerOptions options)
    {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // byte for byte, so that the raw bytes can be given back as they are in the code
        hints.put(DecodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        if (options.formats != Barcode.FORMAT_ALL_FORMATS)
        {
            List<BarcodeFormat> formats = new ArrayList<>();
            for (int i = 0; i < FORMATS.length; i++)
            {
                if ((options.formats & FORMATS[i]) != 0)
                {
                    formats.add(ZXING_FORMATS[i]);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
    }

    /**
     * Decoding runs on the calling thread and the task comes back already finished, unlike ML Kit,
     * which detects off the caller's thread.
     */
    public Task<List<Barcode>> process(InputImage image)
    {
        try
        {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            Result[] results;
            try
            {
                results = new GenericMultipleBarcodeReader(reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            }
            catch (NotFoundException e)
            {
                results = new Result[0];
            }
            List<Barcode> barcodes = new ArrayList<>();
            for (Result result : results)
            {
                Barcode barcode = toBarcode(result);
                if (barcode != null)
                {
                    barcodes.add(barcode);
                }
            }
            return Tasks.forResult(barcodes);
        }
        catch (RuntimeException e)
        {
            return Tasks.forException(e);
        }
    }

    private static Barcode toBarcode(Result result)
    {
        int format = -1;
        for (int i = 0; i < ZXING_FORMATS.length; i++)
        {
            if (ZXING_FORMATS[i] == result.getBarcodeFormat())
            {
                format = FORMATS[i];
            }
        }
        if (format < 0)
        {
            return null;
        }
        String value = result.getText();
        byte[] bytes = null;
        // read as ISO-8859-1, the text is the code's bytes; the value is their most likely reading
        if (StandardCharsets.ISO_8859_1.newEncoder().canEncode(value))
        {
            bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            Charset charset = StringUtils.guessCharset(bytes, null);
            value = new String(bytes, charset == null ? StandardCharsets.UTF_8 : charset);
        }
        Rect box = null;
        ResultPoint[] points = result.getResultPoints();
        if (points != null && points.length > 0)
        {
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
            for (ResultPoint point : points)
            {
                if (point != null)
                {
                    left = Math.min(left, (int) point.getX());
                    top = Math.min(top, (int) point.getY());
                    right = Math.max(right, (int) point.getX());
                    bottom = Math.max(bottom, (int) point.getY());
                }
            }
            // The box spans only zxing's result points. For a QR code these are finder-pattern
            // centres, so the box lies inside the code. For a 1D code the points usually share one
            // row, so the box has no height. ML Kit's box covers the whole code.
            box = left <= right ? new Rect(left, top, right, bottom) : null;
        }
        return new Barcode(value, bytes, format, box);
    }

    /**
     * Nothing to free here, unlike ML Kit, whose close releases the detector.
     */
    public void close()
    {
    }
}
