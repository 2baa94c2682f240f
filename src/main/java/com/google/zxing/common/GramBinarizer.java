/*
 * Turns a luminance source into black and white with one global threshold that each subclass
 * supplies through getThreshold. Single rows are thresholded here pixel by pixel. The full matrix
 * is built once by the shared creator and then cached.
 */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

/**
 * 灰度直方图二值化的基类：子类由直方图算出一个全局阈值，灰度不大于阈值的像素为黑
 *
 */
public abstract class GramBinarizer extends Binarizer
{

    /**
     * 阈值，-1 表示还没有算出
     */
    protected int threshold = -1;

    protected final BinarizerCreator creator = new BinarizerCreator();

    /**
     * Built on the first getBlackMatrix call and returned unchanged after that, so it keeps the
     * threshold from that first call.
     */
    private BitMatrix matrix;

    protected GramBinarizer(LuminanceSource source)
    {
        super(source);
    }

    /**
     * 由直方图算出的阈值
     */
    public abstract int getThreshold();

    @Override
    public BitArray getBlackRow(int y, BitArray row)
    {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        if (row == null || row.getSize() < width)
        {
            row = new BitArray(width);
        }
        else
        {
            row.clear();
        }
        int threshold = getThreshold();
        byte[] luminances = source.getRow(y, null);
        for (int x = 0; x < width; x++)
        {
            // The mask reads the signed byte as 0 to 255; a pixel equal to the threshold counts as
            // black.
            if ((luminances[x] & 0xff) <= threshold)
            {
                row.set(x);
            }
        }
        return row;
    }

    @Override
    public BitMatrix getBlackMatrix()
    {
        if (matrix == null)
        {
            matrix = creator.getBinarizer(getLuminanceSource(), getThreshold());
        }
        return matrix;
    }
}
