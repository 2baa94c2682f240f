/*
 * Copyright 2010 ZXing authors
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
 * zxing's kinds plus the app's own (drug, dynamic code, EMS, invoice, trace).
 */

package com.google.zxing.client.result;

/**
 * Represents the type of data encoded by a barcode -- from plain text, to a
 * URI, to an e-mail address, etc.
 *
 * @author Sean Owen
 */
public enum ParsedResultType {

  /**
   * Each ParsedResult subclass passes one constant to its super constructor. For example,
   * ISBNParsedResult passes ISBN and ProductParsedResult passes PRODUCT.
   */
  ADDRESSBOOK,
  EMAIL_ADDRESS,
  PRODUCT,
  URI,
  TEXT,
  GEO,
  TEL,
  SMS,
  CALENDAR,
  WIFI,
  ISBN,
  VIN,
  // the app's own kinds
  DRUG,
  /**
   * These constants come after the shared kinds, so adding them leaves the ordinals of ADDRESSBOOK
   * through VIN unchanged.
   */
  DYNAMICCODE,
  EMS,
  INVOICE,
  TRACE,

}
