// Stand-in for ML Kit's InputImage: keeps the image's luminance, turned upright, for the barcode stand-in to hand on to zxing.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.Image;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class InputImage
{
    private final byte[] luminance;
    private final int width;
    private final int height;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees)
    {
        // turn the image clockwise by rotationDegrees so that it stands upright
        int turns = ((rotationDegrees / 90) % 4 + 4) % 4;
        for (int t = 0; t < turns; t++)
        {
            byte[] turned = new byte[luminance.length];
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    turned[x * height + (height - 1 - y)] = luminance[y * width + x];
                }
            }
            luminance = turned;
            int w = width;
            width = height;
            height = w;
        }
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    /**
     * A camera frame (YUV): its Y plane is the luminance.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees)
    {
        // Only the first plane is read, as YUV luminance, while ML Kit also takes JPEG frames.
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                luminance[y * width + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride());
            }
        }
        return new InputImage(luminance, width, height, rotationDegrees);
    }

    /**
     * A picture file, scaled down to at most 2048 pixels a side and turned as its EXIF orientation says.
     */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri))
        {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048)
        {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, uri))
        {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
        {
            throw new IOException("Not an image: " + uri);
        }
        int rotation = 0;
        try (InputStream in = open(context, uri))
        {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
        catch (IOException | RuntimeException e)
        {
            // no EXIF: as it is
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++)
        {
            int p = pixels[i];
            int a = p >>> 24;
            int gray = (((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4;
            // transparent parts count as white paper
            luminance[i] = (byte) ((gray * a + 255 * (255 - a)) / 255);
        }
        return new InputImage(luminance, width, height, rotation);
    }

    private static InputStream open(Context context, Uri uri) throws IOException
    {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
        {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /**
     * Width after the turn: with a rotation of 90 or 270 it is the source height. ML Kit's
     * InputImage reports the unturned width and gives the rotation through getRotationDegrees.
     */
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * One byte of luminance a pixel, row by row, upright.
     */
    public byte[] getLuminance()
    {
        return luminance;
    }
}
