/*
 * Static bitmap helpers: PNG and Base64 conversion between Bitmap, byte[] and String, loading from
 * a content Uri, border trimming, rotation, and circle or rounded-corner clipping. No method
 * recycles a bitmap passed in; only bitmapToString recycles, and only the bitmap it loads itself.
 */
package com.zalmetia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;

import com.zalmetia.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片处理
 */
public class ImageHandler
{

    public static byte[] bitmapToBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored; the bytes decode back through
        // bytesToBimap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap bytesToBimap(byte[] bytes)
    {
        if (bytes == null || bytes.length == 0)
        {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bytesToString(byte[] bytes)
    {
        // NO_WRAP keeps the text on one line, and the DEFAULT flag used in stringToBytes also
        // accepts it.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] stringToBytes(String text)
    {
        if (text == null || text.isEmpty())
        {
            return null;
        }
        try
        {
            return Base64.decode(text, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    public static Bitmap getBitmap(Uri uri)
    {
        // Any failure, including a missing Uri or an OutOfMemoryError while decoding, is caught as
        // Throwable and gives null; the stream is closed either way.
        try (InputStream stream = MainApplication.getContent().openInputStream(uri))
        {
            return BitmapFactory.decodeStream(stream);
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * 读取图片并按格式压缩为Base64字符串，失败返回null
     */
    public static String bitmapToString(Uri uri, Bitmap.CompressFormat format)
    {
        Bitmap bitmap = getBitmap(uri);
        if (bitmap == null)
        {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, stream);
        // PNG is written at 100 and other formats at 90; the loaded bitmap is recycled once
        // compressed because nothing else holds it.
        bitmap.recycle();
        return bytesToString(stream.toByteArray());
    }

    /**
     * 裁掉四周与左上角颜色相同的边，全部相同时返回null
     */
    public static Bitmap clipBitmap(Context context, Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The top-left pixel is taken as the background, and only an exact ARGB match counts, so
        // anti-aliased edges count as content.
        int bg = pixels[0];
        // The bounds start inverted so the first differing pixel sets them. In a 10×10 image whose
        // only differing pixels are (2,3) and (6,7), the crop covers x 2..6 and y 3..7, a 5×5
        // bitmap; right still at -1 means no pixel differed.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (pixels[y * width + x] != bg)
                {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0)
        {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    public static Bitmap rotateImg(int degrees, Bitmap bitmap)
    {
        // Multiples of 360, including negative ones, return the same instance rather than a copy.
        if (bitmap == null || degrees % 360 == 0)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the rotated pixels; at 90 or 270 degrees the width and height
        // swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 裁成圆形
     */
    public static Bitmap makeCircle(Bitmap bitmap)
    {
        // size is the shorter side: a 300×200 bitmap gives a 200×200 output with a circle of
        // radius 100.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return clip(bitmap, size, size / 2f);
    }

    /**
     * 四个角裁成圆角
     */
    public static Bitmap makeRound(Bitmap bitmap)
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The corner radius is a sixth of the shorter side, for example 50 px for 300×300.
        return clip(bitmap, size, size / 6f);
    }

    private static Bitmap clip(Bitmap bitmap, int size, float radius)
    {
        // The mask is drawn first, then SRC_IN keeps the bitmap only inside it. The offset (size -
        // side)/2 is negative for the longer side, so the middle shows; for 300×200 into 200, the
        // x offset is -50.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
