/*
 * Global-threshold binarizer whose single gray threshold comes from Otsu's method, which maximises
 * between-class variance over the source's luminance histogram.
 */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

/**
 * OSTU auto-adaptive algorithm
 * OSTU自适应算法
 *
 */
public class OtsuBinarizer extends GramBinarizer {


    public OtsuBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * OSTU算法创建阈值
     */
    @Override
    public int getThreshold() {
        // -1 means not yet computed. The histogram is read and the threshold is calculated only on
        // the first call, then cached in the inherited field.
        if (this.threshold == -1) {
            LuminanceSource lsrc = getLuminanceSource();
            int[] histoGram = lsrc.getHistGram();
            this.threshold = creator.getOtsuThreshold(histoGram);
        }

        return threshold;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // Each source gets its own instance, so cached thresholds are never shared between images.
        return new OtsuBinarizer(source);
    }
}
