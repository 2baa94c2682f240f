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
 * zxing's SMSParsedResult with the app's static parseResult, which reads a result as this kind only.
 */

package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Represents a parsed result that encodes an SMS message, including recipients, subject
 * and body text.
 *
 * @author Sean Owen
 */
public final class SMSParsedResult extends ParsedResult {

  /**
   * Tried in this order. Input that both parsers accept goes to SMSMMSResultParser.
   */
  private static final ResultParser[] PARSERS = {
      new SMSMMSResultParser(),
      new SMSTOMMSTOResultParser(),
  };

  /**
   * numbers and vias line up by index, so vias[i] is the via for numbers[i].
   */
  private final String[] numbers;
  private final String[] vias;
  private final String subject;
  private final String body;

  /**
   * Wraps each value in a one-element array. With this constructor vias is never null, though its
   * single element may be.
   */
  public SMSParsedResult(String number,
                         String via,
                         String subject,
                         String body) {
    super(ParsedResultType.SMS);
    this.numbers = new String[] {number};
    this.vias = new String[] {via};
    this.subject = subject;
    this.body = body;
  }

  /**
   * Stores the arrays as given, and vias may be null. getSMSURI reads vias with the same index as
   * numbers, so a non-null vias must be at least as long as numbers.
   */
  public SMSParsedResult(String[] numbers,
                         String[] vias,
                         String subject,
                         String body) {
    super(ParsedResultType.SMS);
    this.numbers = numbers;
    this.vias = vias;
    this.subject = subject;
    this.body = body;
  }

  /**
   * Builds the URI from the numbers, separated by commas, each with ";via=" when it has one, then
   * a query with the body before the subject. For example, numbers {"123","456"}, vias {null,"x"},
   * body "yo" and subject "hi" give "sms:123,456;via=x?body=yo&subject=hi". Values are not
   * URL-encoded.
   */
  public String getSMSURI() {
    StringBuilder result = new StringBuilder();
    result.append("sms:");
    // This flag puts commas only between numbers, never before the first one.
    boolean first = true;
    for (int i = 0; i < numbers.length; i++) {
      if (first) {
        first = false;
      } else {
        result.append(',');
      }
      result.append(numbers[i]);
      if (vias != null && vias[i] != null) {
        result.append(";via=");
        result.append(vias[i]);
      }
    }
    boolean hasBody = body != null;
    boolean hasSubject = subject != null;
    // The '?' is added only when there is a body or a subject. The '&' is added only when there
    // are both.
    if (hasBody || hasSubject) {
      result.append('?');
      if (hasBody) {
        result.append("body=");
        result.append(body);
      }
      if (hasSubject) {
        if (hasBody) {
          result.append('&');
        }
        result.append("subject=");
        result.append(subject);
      }
    }
    return result.toString();
  }

  public String[] getNumbers() {
    return numbers;
  }

  public String[] getVias() {
    return vias;
  }

  public String getSubject() {
    return subject;
  }

  public String getBody() {
    return body;
  }

  @Override
  public String getDisplayResult() {
    // Puts the numbers, subject and body each on their own line, after a leading newline. The vias
    // are not shown.
    StringBuilder result = new StringBuilder(100);
    maybeAppend(numbers, result);
    maybeAppend(subject, result);
    maybeAppend(body, result);
    return result.toString();
  }

  /**
   * @param result the raw result to parse
   * @return the result read as this kind, or {@code null} when it is not of this kind
   */
  public static ParsedResult parseResult(Result result) {
    for (ResultParser parser : PARSERS) {
      ParsedResult parsedResult = parser.parse(result);
      if (parsedResult != null) {
        return parsedResult;
      }
    }
    return null;
  }

}
