/*
 * Global-threshold binarizer whose single gray threshold comes from the fuzzy-entropy method
 * applied to the source's histogram.
 */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;

/**
 * 模糊自适应二值化算法
 *
 */
public class FuzzyBinarizer extends GramBinarizer {

    public FuzzyBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * 模糊算法创建阈值
     */
    @Override
    public int getThreshold() {
        // The threshold is computed once and cached in the inherited field. A value of -1 means it
        // has not been computed yet.
        if (this.threshold == -1) {
            LuminanceSource lsrc = getLuminanceSource();
            int[] histoGram = lsrc.getHistGram();
            this.threshold = creator.getFuzzyThreshold(histoGram);
        }

        return threshold;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        // A new instance per source, so each source gets its own cached threshold.
        return new FuzzyBinarizer(source);
    }
}
