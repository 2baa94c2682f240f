/*
 * Copyright 2007 ZXing authors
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
 * zxing's ResultParser whose parseResult also finds the app's kinds (ParsedResultType DRUG, DYNAMICCODE, EMS,
 * INVOICE, TRACE and GS1 data).
 */

package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <p>Abstract class representing the result of decoding a barcode, as more than
 * a String -- as some type of structured data. This might be a subclass which represents
 * a URL, or an e-mail address. {@link #parseResult(Result)} will turn a raw
 * decoded string into the most appropriate type of structured representation.</p>
 *
 * <p>Thanks to Jeff Griffin for proposing rewrite of these classes that relies less
 * on exception-based mechanisms during parsing.</p>
 *
 * @author Sean Owen
 */
public abstract class ResultParser {

  /**
   * parseResult checks these parsers from top to bottom and stops at the first non-null result. A
   * new parser must go before any looser parser that would also accept its input, or it will never
   * be reached.
   */
  private static final ResultParser[] PARSERS = {
      // the app's own kinds first (a dynamic code or a trace code is also a URL)
      new DynamicCodeResultParser(),
      new InvoiceResultParser(),
      new TraceResultParser(),
      // a drug code and a VIN (with its check digit) are also parcel numbers: the stricter first
      new DrugResultParser(),
      new VINResultParser(),
      new EmsResultParser(),
      new Gs1ResultParser(),
      new BookmarkDoCoMoResultParser(),
      new AddressBookDoCoMoResultParser(),
      new EmailDoCoMoResultParser(),
      new AddressBookAUResultParser(),
      new VCardResultParser(),
      new BizcardResultParser(),
      new VEventResultParser(),
      new EmailAddressResultParser(),
      new SMTPResultParser(),
      new TelResultParser(),
      new SMSMMSResultParser(),
      new SMSTOMMSTOResultParser(),
      new GeoResultParser(),
      new WifiResultParser(),
      new URLTOResultParser(),
      new URIResultParser(),
      new ISBNResultParser(),
      new ProductResultParser(),
      new ExpandedProductResultParser(),
  };

  /**
   * Matches one or more ASCII digits. Callers use matches(), so the whole sequence must be digits,
   * and an empty sequence never matches.
   */
  private static final Pattern DIGITS = Pattern.compile("\\d+");
  private static final Pattern AMPERSAND = Pattern.compile("&");
  private static final Pattern EQUALS = Pattern.compile("=");
  /**
   * getMassagedText removes this character from the front of the text.
   */
  private static final String BYTE_ORDER_MARK = "\ufeff";

  /**
   * A shared zero-length array passed to List.toArray, which then allocates a String[] of the
   * right size.
   */
  static final String[] EMPTY_STR_ARRAY = new String[0];

  /**
   * Attempts to parse the raw {@link Result}'s contents as a particular type
   * of information (email, URL, etc.) and return a {@link ParsedResult} encapsulating
   * the result of parsing.
   *
   * @param theResult the raw {@link Result} to parse
   * @return {@link ParsedResult} encapsulating the parsing result
   */
  public abstract ParsedResult parse(Result theResult);

  protected static String getMassagedText(Result result) {
    String text = result.getText();
    if (text.startsWith(BYTE_ORDER_MARK)) {
      text = text.substring(1);
    }
    return text;
  }

  /**
   * Never returns null. When every parser declines, the text from getText becomes a
   * TextParsedResult with a null language. That text has not been through getMassagedText, so a
   * leading byte-order mark stays.
   */
  public static ParsedResult parseResult(Result theResult) {
    for (ResultParser parser : PARSERS) {
      ParsedResult result = parser.parse(theResult);
      if (result != null) {
        return result;
      }
    }
    return new TextParsedResult(theResult.getText(), null);
  }

  /**
   * Puts a newline before the value, so any built string starts with '\n' once something has been
   * appended. A null value adds nothing.
   */
  protected static void maybeAppend(String value, StringBuilder result) {
    if (value != null) {
      result.append('\n');
      result.append(value);
    }
  }

  /**
   * A null array adds nothing. A null element inside a non-null array is appended by StringBuilder
   * as the text "null".
   */
  protected static void maybeAppend(String[] value, StringBuilder result) {
    if (value != null) {
      for (String s : value) {
        result.append('\n');
        result.append(s);
      }
    }
  }

  /**
   * Returns a one-element array, or null when the value is null.
   */
  protected static String[] maybeWrap(String value) {
    return value == null ? null : new String[] { value };
  }

  /**
   * If there is no backslash, the same instance is returned. Otherwise each backslash is dropped
   * and the next character is kept as is. For example, "a\;b\\c" becomes "a;b\c", and a lone
   * trailing backslash is dropped.
   */
  protected static String unescapeBackslash(String escaped) {
    int backslash = escaped.indexOf('\\');
    if (backslash < 0) {
      return escaped;
    }
    int max = escaped.length();
    // Capacity is max - 1 because at least one backslash will be removed.
    StringBuilder unescaped = new StringBuilder(max - 1);
    // Copies the part before the first backslash in one step. The loop then starts at that
    // backslash.
    unescaped.append(escaped.toCharArray(), 0, backslash);
    boolean nextIsEscaped = false;
    for (int i = backslash; i < max; i++) {
      char c = escaped.charAt(i);
      if (nextIsEscaped || c != '\\') {
        unescaped.append(c);
        nextIsEscaped = false;
      } else {
        nextIsEscaped = true;
      }
    }
    return unescaped.toString();
  }

  /**
   * Gives 0 to 15 for a hex digit in either case and -1 otherwise. For example, 'b' gives 11 and
   * 'G' gives -1.
   */
  protected static int parseHexDigit(char c) {
    if (c >= '0' && c <= '9') {
      return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
      return 10 + (c - 'a');
    }
    if (c >= 'A' && c <= 'F') {
      return 10 + (c - 'A');
    }
    return -1;
  }

  /**
   * True only when the value has exactly length characters and all are digits. For example,
   * ("12345", 5) is true, ("12345", 4) is false, and a null value or a length of 0 is false.
   */
  protected static boolean isStringOfDigits(CharSequence value, int length) {
    return value != null && length > 0 && length == value.length() && DIGITS.matcher(value).matches();
  }

  /**
   * Checks the window from offset up to offset + length. It returns false when that window runs
   * past the end of the value.
   */
  protected static boolean isSubstringOfDigits(CharSequence value, int offset, int length) {
    if (value == null || length <= 0) {
      return false;
    }
    int max = offset + length;
    return value.length() >= max && DIGITS.matcher(value.subSequence(offset, max)).matches();
  }

  /**
   * Returns null when there is no '?'. Otherwise it maps the parameters after the first '?'. For
   * example, "x?a=1&b=%20" gives a="1" and b=" ".
   */
  static Map<String,String> parseNameValuePairs(String uri) {
    int paramStart = uri.indexOf('?');
    if (paramStart < 0) {
      return null;
    }
    // If a key appears more than once, the later value replaces the earlier one.
    Map<String,String> result = new HashMap<>(3);
    for (String keyValue : AMPERSAND.split(uri.substring(paramStart + 1))) {
      appendKeyValue(keyValue, result);
    }
    return result;
  }

  /**
   * A token with no '=' is ignored. The limit of 2 keeps any later '=' in the value, so "k=a=b"
   * gives key "k" and value "a=b", and "k=" gives an empty value.
   */
  private static void appendKeyValue(CharSequence keyValue, Map<String,String> result) {
    String[] keyValueTokens = EQUALS.split(keyValue, 2);
    if (keyValueTokens.length == 2) {
      String key = keyValueTokens[0];
      String value = keyValueTokens[1];
      try {
        // If decoding throws, the whole pair is left out of the map and the other pairs are still
        // kept.
        value = urlDecode(value);
        result.put(key, value);
      } catch (IllegalArgumentException iae) {
        // continue; invalid data such as an escape like %0t
      }
    }
  }

  /**
   * URLDecoder also turns '+' into a space. Java requires every runtime to support UTF-8, so the
   * checked exception only has to be wrapped.
   */
  static String urlDecode(String encoded) {
    try {
      return URLDecoder.decode(encoded, "UTF-8");
    } catch (UnsupportedEncodingException uee) {
      throw new IllegalStateException(uee); // can't happen
    }
  }

  /**
   * For each place the prefix occurs, takes the text up to the next unescaped endChar, unescapes
   * it, and trims it if asked. Empty fields are dropped, and null is returned when nothing is
   * left. A field with no endChar after it is not returned. For example, prefix "N:" on
   * "N:A\;B;N:C" with ';' gives only "A;B".
   */
  static String[] matchPrefixedField(String prefix, String rawText, char endChar, boolean trim) {
    List<String> matches = null;
    int i = 0;
    int max = rawText.length();
    while (i < max) {
      i = rawText.indexOf(prefix, i);
      if (i < 0) {
        break;
      }
      // The next indexOf for the end character starts just after the prefix.
      i += prefix.length(); // Skip past this prefix we found to start
      int start = i; // Found the start of a match here
      boolean more = true;
      while (more) {
        i = rawText.indexOf(endChar, i);
        if (i < 0) {
          // No terminating end character? uh, done. Set i such that loop terminates and break
          i = rawText.length();
          more = false;
        } else if (countPrecedingBackslashes(rawText, i) % 2 != 0) {
          // semicolon was escaped (odd count of preceding backslashes) so continue
          i++;
        } else {
          // found a match
          if (matches == null) {
            matches = new ArrayList<>(3); // lazy init
          }
          // The substring stops before the end character. Unescaping happens after the end
          // character is found, so an escaped end character stays in the value as a literal.
          String element = unescapeBackslash(rawText.substring(start, i));
          if (trim) {
            element = element.trim();
          }
          if (!element.isEmpty()) {
            matches.add(element);
          }
          // Moves past the end character so the next prefix search starts after this field.
          i++;
          more = false;
        }
      }
    }
    if (matches == null || matches.isEmpty()) {
      return null;
    }
    return matches.toArray(EMPTY_STR_ARRAY);
  }

  /**
   * Counts the backslashes directly before pos and stops at the first other character or at the
   * start. An even count means the backslashes escape each other, so the character at pos is not
   * escaped.
   */
  private static int countPrecedingBackslashes(CharSequence s, int pos) {
    int count = 0;
    for (int i = pos - 1; i >= 0; i--) {
      if (s.charAt(i) == '\\') {
        count++;
      } else {
        break;
      }
    }
    return count;
  }

  /**
   * Returns only the first field that matchPrefixedField finds, or null when it finds none.
   */
  static String matchSinglePrefixedField(String prefix, String rawText, char endChar, boolean trim) {
    String[] matches = matchPrefixedField(prefix, rawText, endChar, trim);
    return matches == null ? null : matches[0];
  }

}
