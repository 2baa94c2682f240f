/*
 * Wraps two native barcode decoders and converts their results into ZXing Result objects. The YUV
 * path crops a centred square of the camera frame before calling native code. The bitmap path
 * first converts the picture to ARGB_8888 pixel bytes. Both paths turn the native byte payload
 * into a UTF-8 string and map the native subtype to a BarcodeFormat.
 */
package com.cyrarex.kaka.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KakaDecode {

    /**
     * Decodes a whole frame of raw pixel bytes, with stride as the number of bytes per row;
     * callers treat a null result as no code found.
     */
    public static native DecodeResult codeDecodeWithQr(byte[] data, int width,
                                                       int height, int stride);
    public static native DecodeResult yuvcodeDecode(byte[] data, int width,
                                                    int height, int stride,
                                                    Rect rect, int phoneType);
    /**
     * Returns null for a null image, a native failure, no code found, or a payload that cannot be
     * converted to text.
     */
    public static Result yuvcodeDecode(YuvImage yuvImage, Rect rect){
        if(yuvImage == null){
            return null;
        }
        int yuvWidth = yuvImage.getWidth();
        int yuvHeight = yuvImage.getHeight();
        // The crop is a square whose side is the frame height, centred horizontally and rounded
        // down to a multiple of 8. A 640x480 frame gives x=80 and a rect from (80,0) to (560,480);
        // a 1280x722 frame gives x=279 and side 720.
        int wn = yuvHeight;
        int x = (yuvWidth - wn)/2;
        int width = wn/8*8;
        int y = 0;
        DecodeResult result = null;

        try{
            Rect rt = new Rect(x, y, x+width, y+width);
            // Only the first plane's stride is passed, and the phone type argument is fixed at 2.
            result = yuvcodeDecode(yuvImage.getYuvData(), yuvImage.getWidth(),
                    yuvImage.getHeight(), yuvImage.getStrides()[0],rt, 2);
        }catch (Throwable e){}

        if(result == null){
            return null;
        }
        try {
            // bytes is cleared once converted, so afterwards only strCode carries the text.
            result.strCode = new String(result.bytes, "utf-8");
            result.bytes = null;
            return new Result(result.strCode, null, null, getBarcodeFormat(result.subType));
        } catch (Throwable e){}
        return null;
    }

    /**
     * Unknown subtypes fall back to QR_CODE, the same as 0, so the result always has a format.
     */
    public static BarcodeFormat getBarcodeFormat(int subType){
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        switch (subType)
        {
            case 0:
                format = BarcodeFormat.QR_CODE;
                break;

            case 1:
                format = BarcodeFormat.EAN_13;
                break;

            case 2:
                format = BarcodeFormat.EAN_8;
                break;

            case 4:
                format = BarcodeFormat.UPC_A;
                break;

            case 8:
                format = BarcodeFormat.UPC_E;
                break;

            case 0x10:
                format = BarcodeFormat.CODE_39;
                break;

            case 0x20:
                format = BarcodeFormat.CODE_128;
                break;

            default:
                format = BarcodeFormat.QR_CODE;
                break;
        }
        return format;
    }


    /**
     * When the bitmap is not ARGB_8888, it is copied and the caller's bitmap is recycled, so the
     * caller must not use it after this call.
     */
    public static Result codeDecodePictureWithQr(Bitmap bm) {
        if( bm.getConfig() != Bitmap.Config.ARGB_8888 ) {
            Bitmap result = bm.copy(Bitmap.Config.ARGB_8888, true);
            bm.recycle();
            bm = result;
        }
        // Sized as height times row bytes to hold the whole bitmap; row bytes also goes to native
        // code as the stride, since it can exceed width times four.
        ByteBuffer buffer = ByteBuffer.allocate(bm.getHeight() * bm.getRowBytes());
        buffer.order(ByteOrder.BIG_ENDIAN);
        bm.copyPixelsToBuffer(buffer);
        DecodeResult result = codeDecodeWithQr(buffer.array(), bm.getWidth(),
                bm.getHeight(), bm.getRowBytes());
        if( result == null ) {
            return null;
        } else {
            try {
                result.strCode = new String(result.bytes, "utf-8");
                Result zxingResult = new Result(result.strCode, null, null,
                        getBarcodeFormat(result.subType));
                return zxingResult;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    private static long time1;
}
