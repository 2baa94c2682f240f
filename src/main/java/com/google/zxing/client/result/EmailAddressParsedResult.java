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
 * zxing's EmailAddressParsedResult with the app's static parseResult, which reads a result as this kind only.
 */

package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Represents a parsed result that encodes an email message including recipients, subject
 * and body text.
 *
 * @author Sean Owen
 */
public final class EmailAddressParsedResult extends ParsedResult {

  /**
   * Tried in this order, and the first parser to return non-null wins, so an earlier parser
   * shadows later ones for text they both accept.
   */
  private static final ResultParser[] PARSERS = {
      new EmailDoCoMoResultParser(),
      new EmailAddressResultParser(),
      new SMTPResultParser(),
  };

  private final String[] tos;
  private final String[] ccs;
  private final String[] bccs;
  private final String subject;
  private final String body;

  /**
   * A single recipient, with null cc, bcc, subject and body. Both constructors are
   * package-private, so only this package builds these results.
   */
  EmailAddressParsedResult(String to) {
    this(new String[] {to}, null, null, null, null);
  }

  EmailAddressParsedResult(String[] tos,
                           String[] ccs,
                           String[] bccs,
                           String subject,
                           String body) {
    super(ParsedResultType.EMAIL_ADDRESS);
    this.tos = tos;
    this.ccs = ccs;
    this.bccs = bccs;
    this.subject = subject;
    this.body = body;
  }

  /**
   * @return first elements of {@link #getTos()} or {@code null} if none
   * @deprecated use {@link #getTos()}
   */
  @Deprecated
  public String getEmailAddress() {
    // Null or empty tos gives null. Otherwise only the first recipient is returned, and the rest
    // are dropped.
    return tos == null || tos.length == 0 ? null : tos[0];
  }

  public String[] getTos() {
    return tos;
  }

  public String[] getCCs() {
    return ccs;
  }

  public String[] getBCCs() {
    return bccs;
  }

  public String getSubject() {
    return subject;
  }

  public String getBody() {
    return body;
  }

  /**
   * @return "mailto:"
   * @deprecated without replacement
   */
  @Deprecated
  public String getMailtoURI() {
    // Always the bare scheme, with no recipients or fields attached.
    return "mailto:";
  }

  @Override
  public String getDisplayResult() {
    // Appends recipients in to, cc, bcc order, then subject and body. 30 is only the starting
    // capacity.
    StringBuilder result = new StringBuilder(30);
    maybeAppend(tos, result);
    maybeAppend(ccs, result);
    maybeAppend(bccs, result);
    maybeAppend(subject, result);
    maybeAppend(body, result);
    return result.toString();
  }

  /**
   * @param result the raw result to parse
   * @return the result read as this kind, or {@code null} when it is not of this kind
   */
  public static ParsedResult parseResult(Result result) {
    // Returns the first non-null parse, or null when none of the three parsers accepts the text.
    for (ResultParser parser : PARSERS) {
      ParsedResult parsedResult = parser.parse(result);
      if (parsedResult != null) {
        return parsedResult;
      }
    }
    return null;
  }

}
