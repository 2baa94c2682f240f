/*
 * Source-only annotation type carrying int constants flagOne = 1 and flagTwo = 2.
 */
package com.hihonor.adsdk.base.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultFlag {

    int flagOne = 1;

    int flagTwo = 2;
}
