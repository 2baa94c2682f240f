/*
 * Six constants in declaration order, with no fields or methods.
 */
package com.zalmetia.code;

public enum DecodeType {
  cydalia, zbar, globalHistogram, verticalGlobalHistogram, hybrid, otsu
}
