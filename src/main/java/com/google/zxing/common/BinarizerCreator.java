package com.google.zxing.common;

import com.google.zxing.LuminanceSource;

/**
 * 自适应二值化算法
 *
 */
public class BinarizerCreator {
    public BitMatrix getBinarizer(LuminanceSource lsrc, int threshold) {
        int width = lsrc.getWidth();
        int height = lsrc.getHeight();
        // getMatrix is assumed to be row-major with width*height bytes, matching how index
        // advances here.
        byte[] grayByte = lsrc.getMatrix();
        BitMatrix matrix = new com.google.zxing.common.BitMatrix(width, height);
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int gray = grayByte[index] & 0xff;
                // Pixels at or below the threshold count as black, so darker gray means set.
                if (gray <= threshold) {
                    matrix.set(x, y);
                }
                ++index;
            }
        }

        return matrix;
    }


    /**
     * kittler算法 自适应获取二值化阈值
     * @param localHist 灰度数组
     * @return 阈值
     */
    public int getKittlerThreshold(int[] localHist) {
        // Calculate optimal pixel value threshold
        int minPixelGray = 0;
        // An all-zero histogram runs minPixelGray to 256, which maxPixelGray's loop then stops at,
        // so the 256 is returned.
        while ((minPixelGray < 256) && (localHist[minPixelGray] == 0)) //Find min used pixel value
            minPixelGray++;

        int maxPixelGray = 255;
        while ((maxPixelGray > minPixelGray) && (localHist[maxPixelGray] == 0)) //Find max used pixel value
            maxPixelGray--;

        // Single-level images return that level; with two adjacent levels the lower one is
        // returned so it alone becomes black.
        if (maxPixelGray == minPixelGray) //Single color block
            return(maxPixelGray);
        if ((minPixelGray + 1) == maxPixelGray) //Two color block
            return(minPixelGray);

        //Thresholds are tried from the lowest used gray upwards
        int curThreshold = minPixelGray;

        //The lowest error found while iterating
        double minError = 1E20;

        //The recorded threshold with the lowest error
        int minErrorThresh = -1;

        //Start at lowest used gray, up to the highest used gray
        while (curThreshold < (maxPixelGray))
        {
            // Both classes are recomputed from scratch for each threshold, which costs O(range
            // squared) but needs no running totals.
            double[] N = {0.0, 0.0};
            double[] c = {0.0, 0.0};

            //Split the histogram at the current threshold
            for (int i = minPixelGray; i <= curThreshold; i++)
            {
                N[0] += localHist[i]; //pixels of current color
                c[0] += i * localHist[i];
            }

            for (int i = curThreshold + 1; i <= maxPixelGray; i++)
            {
                N[1] += localHist[i]; //pixels of current color
                c[1] += i * localHist[i];
            }

            //Mean gray level of each class
            double P0 = N[0], P1 = N[1];
            c[0] /= P0;
            c[1] /= P1;

            double UO = c[0], U1 = c[1];

            // Calculate variance for each set
            double var0 = 0, var1 = 0;
            for (int i = minPixelGray; i <= curThreshold; i++)
            {
                double diff = i - UO;
                var0 += diff * diff * localHist[i];
            }
            for (int i = curThreshold + 1; i <= maxPixelGray; i++)
            {
                double diff = i - U1;
                var1 += diff * diff * localHist[i];
            }
            // A zero-variance class would make log(0) below; such thresholds are skipped but one
            // is kept as a fallback if nothing better is found.
            if (var0 == 0 || var1 == 0)
            {
                if (minErrorThresh == -1)
                    minErrorThresh = curThreshold;
                curThreshold++;
                continue;
            }

            //Standard deviation of each class
            var0 = Math.sqrt(var0 / N[0]);
            var1 = Math.sqrt(var1 / N[1]);

            // Smaller err means the two Gaussian-like classes fit the histogram better; the lowest
            // one found is kept.
            double err = 1 + 2 * ((N[0] * Math.log(var0 / N[0]) + N[1] *
                    Math.log(var1 / N[1])));

            if (err < minError) //Found a new low for fitness
            {
                minError = err;
                minErrorThresh = curThreshold;
            }
            curThreshold++;
        }

        //the min found for any threshold
        return minErrorThresh;
    }


    /**
     * OSTU自适应算法
     *
     * @param localHist 灰度数组
     * @return 阈值
     */
    public int getOtsuThreshold(int[] localHist) {
        // Calculate optimal pixel value threshold
        int minPixelGray = 0;
        // Same bound-trimming as Kittler: empty histograms end with minPixelGray at 256.
        while ((minPixelGray < 256) && (localHist[minPixelGray] == 0)) //Find min used pixel value
            minPixelGray++;

        int maxPixelGray = 255;
        while ((maxPixelGray > minPixelGray) && (localHist[maxPixelGray] == 0)) //Find max used pixel value
            maxPixelGray--;

        if (maxPixelGray == minPixelGray) //Single color block
            return(maxPixelGray);
        if ((minPixelGray + 1) == maxPixelGray) //Two color block
            return(minPixelGray);

        // int totals hold for 8-bit counts up to about 8 million pixels in totalSum (255 times the
        // pixel count must fit in an int).
        int total = 0;
        for (int i = minPixelGray; i <= maxPixelGray; i++)
            total += localHist[i];

        int totalSum = 0;
        for (int i = minPixelGray; i <= maxPixelGray; i++)
            totalSum += localHist[i] * i;

        int wB = 0, sum = 0;
        double firstClassMean = 0, secondClassMean = 0, maxSigma = -1; //Start below zero so any sigma will trigger new max
        int result = 0;

        // t stops before maxPixelGray so the foreground class is never empty at the final split.
        for (int t = minPixelGray; t < maxPixelGray; t++)
        {
            wB += localHist[t]; //Weight Background
            double wF = total - wB; //Weight Foreground

            sum += t * localHist[t];

            if (wB != 0 && wF != 0)
            {
                //Mean Background/Foreground
                firstClassMean = (double)sum / wB;
                secondClassMean = (double)(totalSum - sum) / wF;

                //Calc Sigma test
                double meanDif = (firstClassMean - secondClassMean);

                // Between-class variance is wB*wF*(meanB-meanF)^2 divided by total squared; the
                // first t with the largest value wins on ties.
                double componentVariance = (double) wB / total * (wF / total) * meanDif * meanDif;

                if (componentVariance > maxSigma) //Save the largest difference
                {
                    maxSigma = componentVariance;
                    result = t;
                }
            }
        }

        return result;
    }
    /**
     * 模糊算法
     *
     * @param histogram 灰度数组
     * @return 阈值
     */
    public int getFuzzyThreshold(int[] histogram) {
        /* Determine the first non-zero bin */
        int first_bin = 0;
        while ((first_bin < histogram.length) && histogram[first_bin] == 0) first_bin++;

        /* Determine the last non-zero bin */
        int last_bin = histogram.length - 1;
        while ((last_bin > first_bin) && histogram[last_bin] == 0) last_bin--;

        if (first_bin == last_bin) //Single color block
            return first_bin;
        if (first_bin + 1 == last_bin) //Two color block
            return first_bin;

        /* Pre-calculate the cumulative number of pixels and the cumulative gray sum up to each bin */
        int[] histogram_cumulative_count = new int[last_bin + 1];
        int[] histogram_cumulative_sum = new int[last_bin + 1];
        // Bins below first_bin are all zero, so the cumulative arrays stay 0 there, and index 0 is
        // seeded for the case first_bin is 0.
        histogram_cumulative_count[0] = histogram[0];
        for (int ih = Math.max(first_bin, 1); ih <= last_bin; ih++) {
            histogram_cumulative_count[ih] = histogram_cumulative_count[ih - 1] + histogram[ih];
            histogram_cumulative_sum[ih] = histogram_cumulative_sum[ih - 1] + histogram[ih] * ih;
        }

        /* Pre-calculate the S term (entropy of the membership value for each distance to the class mean) */
        int L_term = last_bin + 1 - first_bin;
        double[] S_term = new double[L_term];
        for (int ih = 1; ih < L_term; ih++) {
            // mu runs from 1 at distance 0 down to 0.5 at the full span; S_term[0] is left 0,
            // avoiding log(0).
            double mu = 1.0 / ((double) ih / (last_bin - first_bin) + 1.0);
            S_term[ih] = -mu * Math.log(mu) - (1.0 - mu) * Math.log(1.0 - mu);
        }

        /* Determine the threshold that minimizes the fuzzy measure */
        int threshold = -1;
        double fuzzy_threshold = Double.MAX_VALUE;
        // At it == last_bin the upper class is empty and the division is 0/0 giving NaN, so mu_1
        // rounds to 0; that loop body does not run.
        for (int it = first_bin; it <= last_bin; it++) {
            double sum_fuzziness = 0.0;
            /* Average gray level of the class below the threshold */
            int mu_0 = (int) Math.round((double) histogram_cumulative_sum[it] / histogram_cumulative_count[it]);
            for (int ih = first_bin; ih <= it; ih++) {
                sum_fuzziness += S_term[Math.abs(ih - mu_0)] * histogram[ih];
            }
            /* Average gray level of the class above the threshold */
            int mu_1 = (int) Math.round((double) (histogram_cumulative_sum[last_bin] - histogram_cumulative_sum[it])
                    / (histogram_cumulative_count[last_bin] - histogram_cumulative_count[it]));
            for (int ih = it + 1; ih <= last_bin; ih++) {
                sum_fuzziness += S_term[Math.abs(ih - mu_1)] * histogram[ih];
            }
            if (fuzzy_threshold > sum_fuzziness) {
                threshold = it;
                fuzzy_threshold = sum_fuzziness;
            }
        }
        return threshold;
    }
}
