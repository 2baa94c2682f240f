/*
 * Copyright 2008 ZXing authors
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
 * zxing's ISBNParsedResult with the app's static parseResult, which reads a result as this kind only.
 */

package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Represents a parsed result that encodes a product ISBN number.
 *
 * @author jbreiden@google.com (Jeff Breidenbach)
 */
public final class ISBNParsedResult extends ParsedResult {

  /**
   * Only ISBNResultParser is listed, so parseResult here reads a result as an ISBN or not at all,
   * and never falls back to a text result as ResultParser.parseResult does.
   */
  private static final ResultParser[] PARSERS = {
      new ISBNResultParser(),
  };

  /**
   * Holds the ISBN string exactly as the parser passed it in; getDisplayResult shows this same
   * string.
   */
  private final String isbn;

  /**
   * The constructor is package-private, so only classes in this package, such as the parser, can
   * create instances.
   */
  ISBNParsedResult(String isbn) {
    super(ParsedResultType.ISBN);
    this.isbn = isbn;
  }

  public String getISBN() {
    return isbn;
  }

  @Override
  public String getDisplayResult() {
    return isbn;
  }

  /**
   * @param result the raw result to parse
   * @return the result read as this kind, or {@code null} when it is not of this kind
   */
  public static ParsedResult parseResult(Result result) {
    // The first parser that returns non-null wins. With one entry, this gives the same result as
    // calling ISBNResultParser.parse directly, and a rejected result comes back as null.
    for (ResultParser parser : PARSERS) {
      ParsedResult parsedResult = parser.parse(result);
      if (parsedResult != null) {
        return parsedResult;
      }
    }
    return null;
  }

}
