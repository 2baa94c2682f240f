/*
 * Five public string constants, each value identical to its field name, with no behaviour.
 */
package com.zalmetia.code;

public class CodeOperation {
  public static final String capture = "capture";
  public static final String barcode = "barcode";
  public static final String image = "image";
  public static final String create = "create";
  public static final String dynamic = "dynamic";
}
