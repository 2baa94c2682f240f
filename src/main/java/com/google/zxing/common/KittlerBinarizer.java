/*
 * Global-threshold binarizer whose single gray threshold comes from the Kittler minimum-error
 * method applied to the source's luminance histogram.
 */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

/**
 * kittler自适应算法
 *
 */
public class KittlerBinarizer extends GramBinarizer {


    public KittlerBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * kittler算法创建阈值
     */
    @Override
    public int getThreshold() {
        // A value of -1 marks the inherited threshold as not yet computed. After the first
        // computation, the cached value is returned.
        if (this.threshold == -1) {
            LuminanceSource lsrc = getLuminanceSource();
            int[] histoGram = lsrc.getHistGram();
            this.threshold = creator.getKittlerThreshold(histoGram);
        }

        return threshold;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // Every source gets a fresh binarizer, so a threshold never carries over between images.
        return new KittlerBinarizer(source);
    }
}
