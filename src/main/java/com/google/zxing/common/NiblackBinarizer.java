/*
 * Niblack local binarizer: a pixel is black when its luma is at or below mean + K·stddev of a
 * square window around it. Prefix sums of values and squared values give each window's sum in
 * constant time. getBlackRow uses a horizontal window with 1-D prefix sums. getBlackMatrix builds
 * 2-D integral images once and caches the resulting matrix.
 */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

public final class NiblackBinarizer
        extends Binarizer
{

    /**
     * The block size used for sources that are not wider than 320 pixels.
     */
    private static final int BLOCK_MIN_SIZE = 20;

    private static final int BLOCK_COUNT = 16;

    /**
     * Niblack weight applied to the local standard deviation.
     */
    private static final double K = -0.2;

    /**
     * This is the window's half-width. Each window spans up to 2·BLOCK_SIZE+1 pixels per axis
     * before clipping at the edges.
     */
    private final int BLOCK_SIZE;
    private BitMatrix matrix;

    public NiblackBinarizer(LuminanceSource source)
    {
        super(source);
        // Wide sources scale the window with width, so 640 pixels gives 40 and an 81-pixel span.
        // Sources up to 320 pixels wide use a fixed 20.
        BLOCK_SIZE = source.getWidth() > 320 ? source.getWidth() / 16 : BLOCK_MIN_SIZE;
    }

    /**
     * Binarizes a single row, using the mean and deviation of a horizontal window around each pixel.
     */
    @Override
    public BitArray getBlackRow(int y, BitArray row)
    {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // The caller's array is reused and cleared when it is big enough. Otherwise a new one of
        // exactly the width is allocated.
        if (row == null || row.getSize() < width)
        {
            row = new BitArray(width);
        }
        else
        {
            row.clear();
        }
        byte[] bytes = source.getRow(y, new byte[width]);
        long[] sums = new long[width];
        long[] squareSums = new long[width];
        // sums[i] and squareSums[i] hold the running totals of pixels 0..i. This lets the loop
        // below get any window sum with a single subtraction.
        for (int i = 0; i < width; i++)
        {
            int value = bytes[i] & 0xff;
            if (i == 0)
            {
                sums[i] = value;
                squareSums[i] = value * value;
            }
            else
            {
                sums[i] = value + sums[i - 1];
                squareSums[i] = value * value + squareSums[i - 1];
            }
        }
        for (int x = 0; x < width; x++)
        {
            // Windows are clipped to the row. With BLOCK_SIZE 20, x=5 gives left 0, right 25 and
            // count 26. Edge pixels are therefore judged on smaller, one-sided windows.
            int left = x - BLOCK_SIZE;
            int right = x + BLOCK_SIZE;
            left = left < 0 ? 0 : left;
            right = right >= width ? width - 1 : right;
            long count = right - left + 1;

            double sum;
            double squareSum;
            // With left at 0 there is no earlier prefix to subtract, which avoids reading
            // sums[-1].
            if (left == 0)
            {
                sum = sums[right];
                squareSum = squareSums[right];
            }
            else
            {
                sum = sums[right] - sums[left - 1];
                squareSum = squareSums[right] - squareSums[left - 1];
            }
            double localMean = sum / count;
            // Variance is computed as (Σv² − (Σv)²/n)/n. For values 10 and 30 that is (1000 −
            // 800)/2 = 100, a deviation of 10.
            double deviation = Math.sqrt((squareSum - sum * sum / count) / count);
            // Because K is negative, the threshold sits below the local mean. With mean 20 and
            // deviation 10 it is 18, so only pixels noticeably darker than their surroundings turn
            // black.
            double localThreshold = localMean + deviation * K;
            if ((bytes[x] & 0xFF) <= localThreshold)
            {
                row.set(x);
            }
        }
        return row;
    }

    /**
     * Calculates the final BitMatrix once for all requests. This could be called once from the
     * constructor instead, but there are some advantages to doing it lazily, such as making
     * profiling easier, and not doing heavy lifting when callers don't expect it.
     */
    @Override
    public BitMatrix getBlackMatrix()
    {
        // The matrix is built on the first call and reused afterwards. Later calls return the same
        // BitMatrix instance.
        if (matrix != null)
        {
            return matrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        byte[] bytes = source.getMatrix();
        // Arrays are indexed [x][y]. intImage[x][y] holds the sum of all pixels in columns 0..x
        // and rows 0..y; total carries the running sum of the current row.
        long[][] intSqrImage = new long[width][height];
        long[][] intImage = new long[width][height];
        for (int y = 0; y < height; y++)
        {
            long total = 0;
            long totalSqr = 0;
            int index = y * width;
            for (int x = 0; x < width; x++, index++)
            {
                int value = bytes[index] & 0xFF;
                total += value;
                totalSqr += value * value;
                // The first row has nothing above it. Every later row adds the cumulative value
                // from the row above in the same column.
                if (y == 0)
                {
                    intImage[x][y] = total;
                    intSqrImage[x][y] = totalSqr;
                }
                else
                {
                    intImage[x][y] = total + intImage[x][y - 1];
                    intSqrImage[x][y] = totalSqr + intSqrImage[x][y - 1];
                }
            }
        }

        BitMatrix matrix = new BitMatrix(width, height);
        for (int y = 0; y < height; y++)
        {
            int index = y * width;
            for (int x = 0; x < width; x++, index++)
            {
                int left = x - BLOCK_SIZE;
                int right = x + BLOCK_SIZE;
                int up = y - BLOCK_SIZE;
                int down = y + BLOCK_SIZE;
                left = left < 0 ? 0 : left;
                right = right >= width ? width - 1 : right;
                up = up < 0 ? 0 : up;
                down = down >= height ? height - 1 : down;
                // The window is clipped on all four sides. A corner pixel with BLOCK_SIZE 20
                // covers 21×21 = 441 pixels, while an interior one covers 41×41.
                long count = (right - left + 1) * (down - up + 1);
                double sum;
                double squareSum;
                // These branches avoid reading index -1. Each one drops the subtraction terms for
                // a window that touches the top or left edge.
                if (left == 0 && up == 0)
                {
                    sum = intImage[right][down];
                    squareSum = intSqrImage[right][down];
                }
                else if (left == 0)
                {
                    sum = intImage[right][down] - intImage[right][up - 1];
                    squareSum = intSqrImage[right][down] - intSqrImage[right][up - 1];
                }
                else if (up == 0)
                {
                    sum = intImage[right][down] - intImage[left - 1][down];
                    squareSum = intSqrImage[right][down] - intSqrImage[left - 1][down];
                }
                else
                {
                    // Inclusion–exclusion on the integral image: subtract the strips above and to
                    // the left, then add back the top-left corner that was subtracted twice.
                    sum = intImage[right][down] - intImage[right][up - 1] -
                            intImage[left - 1][down] + intImage[left - 1][up - 1];
                    squareSum = intSqrImage[right][down] - intSqrImage[right][up - 1] -
                            intSqrImage[left - 1][down] + intSqrImage[left - 1][up - 1];
                }
                double localMean = sum / count;
                double deviation = Math.sqrt((squareSum - sum * sum / count) / count);
                double localThreshold = localMean + deviation * K;
                // The test is the same rule as in getBlackRow, but with a 2-D window. A pixel
                // equal to the threshold counts as black.
                if ((bytes[index] & 0xFF) <= localThreshold)
                {
                    matrix.set(x, y);
                }
            }
        }
        // The result is stored so that later calls skip the integral-image pass.
        this.matrix = matrix;
        return matrix;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source)
    {
        // A new instance gets its BLOCK_SIZE from the new source's width and starts without a
        // cached matrix.
        return new NiblackBinarizer(source);
    }
}
