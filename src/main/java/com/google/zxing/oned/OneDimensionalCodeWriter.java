/*
 * Copyright 2011 ZXing authors
 *
 * Licensed under the Apache License, Version 2.0 (the "License");
 * you may not use this file except in compliance with the License.
 * You may obtain a copy of the License at
 *
 *      http://www.apache.org/licenses/LICENSE-2.0
 *
 * Unless required by applicable law or agreed to in writing, software
 * distributed under the License is distributed on an "AS IS" BASIS,
 * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
 * See the License for the specific language governing permissions and
 * limitations under the License.
 */

/*
 * Shadows zxing core 3.5.3's class of this name (same package, ahead of the jar on the class path):
 * zxing's OneDimensionalCodeWriter with the app's getCodeWidth methods (code width in modules).
 */

package com.google.zxing.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <p>Encapsulates functionality and implementation that is common to one-dimensional barcodes.</p>
 *
 * @author dsbnatut@gmail.com (Kazuki Nishiura)
 */
public abstract class OneDimensionalCodeWriter implements Writer {
  /**
   * Used with matches(), so the whole string must be digits; "+" also rejects an empty string.
   */
  private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

  /**
   * Encode the contents to boolean array expression of one-dimensional barcode.
   * Start code and end code should be included in result, and side margins should not be included.
   *
   * @param contents barcode contents to encode
   * @return a {@code boolean[]} of horizontal pixels (false = white, true = black)
   */
  public abstract boolean[] encode(String contents);

  /**
   * Can be overwritten if the encode requires to read the hints map. Otherwise it defaults to {@code encode}.
   * @param contents barcode contents to encode
   * @param hints encoding hints
   * @return a {@code boolean[]} of horizontal pixels (false = white, true = black)
   */
  public boolean[] encode(String contents, Map<EncodeHintType,?> hints) {
    // By default the hints are ignored. Subclasses that need them override this method.
    return encode(contents);
  }

  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    // Null hints mean the default margin is used.
    return encode(contents, format, width, height, null);
  }

  /**
   * Encode the contents following specified format.
   * {@code width} and {@code height} are required size. This method may return bigger size
   * {@code BitMatrix} when specified size is too small. The user can set both {@code width} and
   * {@code height} to zero to get minimum size barcode. If negative value is set to {@code width}
   * or {@code height}, {@code IllegalArgumentException} is thrown.
   */
  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Negative size is not allowed. Input: "
                                             + width + 'x' + height);
    }
    Collection<BarcodeFormat> supportedFormats = getSupportedWriteFormats();
    // A null collection, which is the default below, accepts any format.
    if (supportedFormats != null && !supportedFormats.contains(format)) {
      throw new IllegalArgumentException("Can only encode " + supportedFormats +
        ", but got " + format);
    }

    int sidesMargin = getDefaultMargin();
    if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
      // The hint is parsed from its string form, so a non-numeric value throws
      // NumberFormatException.
      sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
    }

    // Goes through the two-argument encode, so subclasses that override it receive the hints.
    boolean[] code = encode(contents, hints);
    return renderResult(code, width, height, sidesMargin);
  }

  protected Collection<BarcodeFormat> getSupportedWriteFormats() {
    return null;
  }

  /**
   * @return a byte array of horizontal pixels (0 = white, 1 = black)
   */
  private static BitMatrix renderResult(boolean[] code, int width, int height, int sidesMargin) {
    int inputWidth = code.length;
    // Add quiet zone on both sides.
    int fullWidth = inputWidth + sidesMargin;
    int outputWidth = Math.max(width, fullWidth);
    // A requested height of 0 still gives a one-row matrix.
    int outputHeight = Math.max(1, height);

    // outputWidth is at least fullWidth, so multiple is at least 1. For width 300 and fullWidth
    // 105, multiple is 2 and leftPadding is (300-190)/2 = 55.
    int multiple = outputWidth / fullWidth;
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);
    for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
      if (code[inputX]) {
        // Each dark module becomes a bar over the full height.
        output.setRegion(outputX, 0, multiple, outputHeight);
      }
    }
    return output;
  }

  /**
   * @param contents string to check for numeric characters
   * @throws IllegalArgumentException if input contains characters other than digits 0-9.
   */
  protected static void checkNumeric(String contents) {
    if (!NUMERIC.matcher(contents).matches()) {
      throw new IllegalArgumentException("Input should only contain digits 0-9");
    }
  }

  /**
   * @param target encode black/white pattern into this array
   * @param pos position to start encoding at in {@code target}
   * @param pattern lengths of black/white runs to encode
   * @param startColor starting color - false for white, true for black
   * @return the number of elements added to target.
   */
  protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
    // Runs alternate colour starting from startColor. Pattern {1,2,1} with true writes
    // true,false,false,true and returns 4. The caller must size target, or an
    // ArrayIndexOutOfBoundsException is thrown.
    boolean color = startColor;
    int numAdded = 0;
    for (int len : pattern) {
      for (int j = 0; j < len; j++) {
        target[pos++] = color;
      }
      numAdded += len;
      color = !color; // flip color after each segment
    }
    return numAdded;
  }

  /**
   * @param contents the text to encode
   * @return the width of its code in modules, without the quiet zone
   */
  public int getCodeWidth(String contents) {
    // Measures by encoding in full with the one-argument encode, so widths that depend on hints
    // are not reflected.
    return encode(contents).length;
  }

  /**
   * @return the width in modules, without the quiet zone, of the fixed-length codes: EAN-13, EAN-8, UPC-E
   */
  public int getCodeWidth() {
    Collection<BarcodeFormat> formats = getSupportedWriteFormats();
    if (formats != null && formats.contains(BarcodeFormat.EAN_13)) {
      // 95 modules: a 3-module guard, 6 digits of 7 modules, a 5-module middle guard, 6 more
      // digits and a closing 3-module guard.
      return 3 + 6 * 7 + 5 + 6 * 7 + 3;
    }
    if (formats != null && formats.contains(BarcodeFormat.EAN_8)) {
      // 67 modules: the same guards around two halves of 4 digits each.
      return 3 + 4 * 7 + 5 + 4 * 7 + 3;
    }
    if (formats != null && formats.contains(BarcodeFormat.UPC_E)) {
      // 51 modules: a 3-module start guard, 6 digits of 7 modules and a 6-module end guard.
      return 3 + 6 * 7 + 6;
    }
    throw new UnsupportedOperationException("The code width depends on the contents");
  }

  /**
   * Used when no MARGIN hint is given; it is measured in modules, because renderResult adds it to
   * the code length.
   */
  public int getDefaultMargin() {
    // CodaBar spec requires a side margin to be more than ten times wider than narrow space.
    // This seems like a decent idea for a default for all formats.
    return 10;
  }
}

