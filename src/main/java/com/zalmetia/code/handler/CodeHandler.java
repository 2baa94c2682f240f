/*
 * Adds three things to the base code handler: passing a Code between screens inside an Intent
 * extra, rendering a Code into a square bitmap through CodeImageTask, and decoding a code from a
 * still image. Decoding turns the bitmap into a zxing luminance source once. It then walks the
 * enabled ScanSettings in order, trying one binarizer per setting on a shared MultiFormatReader
 * until one succeeds.
 */
package com.zalmetia.code.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.OtsuBinarizer;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.code.Code;
import com.zalmetia.code.CodeAngleStyle;
import com.zalmetia.code.CodeCreateParam;
import com.zalmetia.code.CodeCreateResult;
import com.zalmetia.code.CodeLogoType;
import com.zalmetia.code.DecodeType;
import com.zalmetia.code.database.CodeWordAlign;
import com.zalmetia.code.setting.ScanSettings;
import com.zalmetia.task.CodeImageTask;
import com.zalmetia.task.response.DataResponse;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码处理类：在 com.zalmetia.code.CodeHandler 之上，加上以 Bundle 传递码、生成码图、识别图片中的码
 */
public class CodeHandler extends com.zalmetia.code.CodeHandler
{

    // 放入 Intent 的码
    public Bundle getCodeBundle(Code code)
    {
        // The "code" key must match the one getCodeIntent reads, or the receiving screen finds
        // nothing.
        Bundle bundle = new Bundle();
        bundle.putSerializable("code", code);
        return bundle;
    }

    // 取出 Intent 中的码，没有时为 null
    public Code getCodeIntent(Intent intent)
    {
        if (intent == null || !intent.hasExtra("code"))
        {
            return null;
        }
        // Casts the Serializable stored under "code"; the sender must have put a Code there.
        return (Code) intent.getSerializableExtra("code");
    }

    // 生成码图：边长 size，背景色、前景色、定位图案色，Logo，内边距，容错级别；生成失败时为 null
    public Bitmap createCodeImage(Code code, int size, int bgColor, int color, int color1, Bitmap logo, int padding, ErrorCorrectionLevel level)
    {
        // Width and height both take size, so the image is always square. The logo type, shape
        // hint, corner style and word alignment are fixed here, and only colors, logo, padding and
        // error level come from the caller.
        CodeCreateParam param = new CodeCreateParam();
        param.width = size;
        param.height = size;
        param.padding = padding;
        param.color = color;
        param.color1 = color1;
        param.bgColor = bgColor;
        param.logo = logo;
        param.logoType = CodeLogoType.Source;
        param.level = level;
        param.symbolShape = SymbolShapeHint.FORCE_NONE;
        param.angleStyle = CodeAngleStyle.Angle;
        param.wordAlign = CodeWordAlign.Default;
        param.isShowWord = true;
        DataResponse<CodeCreateResult> response = CodeImageTask.createCodeImage(code, param);
        // A response without a result, meaning creation failed, yields null rather than an
        // exception.
        return response.result == null ? null : response.result.image;
    }

    // 首次展示扫描的码
    public void showCodeAtFrist(Context context, Result result, String name, boolean isDynamicCodeEdit)
    {
        // getCode and showScanCode come from the parent handler; the Result is first turned into a
        // Code under the given name.
        showScanCode(context, getCode(result, name), isDynamicCodeEdit);
    }

    // 识别图片中的码：依次用扫描设置中启用的解码方式，没有识别出时为 null
    public Result createCodeByImage(Context context, Bitmap bitmap)
    {
        // Copies every pixel as an ARGB int, so a 1000x1000 bitmap needs an array of 1,000,000
        // ints (about 4 MB).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time per attempt in exchange for better detection
        // on poor images.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        // Hints are set once so that decodeWithState below reuses them on every attempt without
        // resetting them.
        reader.setHints(hints);
        // The order of the settings list decides which binarizer is tried first, and the first
        // successful decode is returned at once.
        for (ScanSettings setting : ScanSettings.getScanSettings())
        {
            Binarizer binarizer;
            // Disabled settings are skipped entirely.
            if (!setting.valid)
            {
                continue;
            }
            if (DecodeType.hybrid.name().equals(setting.code))
            {
                binarizer = new HybridBinarizer(source);
            }
            else if (DecodeType.globalHistogram.name().equals(setting.code))
            {
                binarizer = new GlobalHistogramBinarizer(source);
            }
            else if (DecodeType.otsu.name().equals(setting.code))
            {
                binarizer = new OtsuBinarizer(source);
            }
            else
            {
                // 其余解码方式（cydalia、zbar、verticalGlobalHistogram）不在 zxing 中
                continue;
            }
            try
            {
                // The binarizer converts the shared luminance source to black and white in its own
                // way, so each setting gives the reader a different view of the same pixels.
                return reader.decodeWithState(new BinaryBitmap(binarizer));
            }
            catch (Exception e)
            {
                // Any decode failure is swallowed, and the reader is reset before the next
                // binarizer is tried.
                reader.reset();
            }
        }
        // Null when every enabled setting failed, or when none of them named one of the three
        // zxing binarizers.
        return null;
    }
}
