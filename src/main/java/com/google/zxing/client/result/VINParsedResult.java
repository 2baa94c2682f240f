/*
 * Copyright 2014 ZXing authors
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
 * zxing's VINParsedResult with the app's static parseResult, which reads a result as this kind only.
 */

package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Represents a parsed result that encodes a Vehicle Identification Number (VIN).
 */
public final class VINParsedResult extends ParsedResult {

  /**
   * The only parser tried is VINResultParser, so a rejected result gives null rather than some
   * other kind.
   */
  private static final ResultParser[] PARSERS = {
      new VINResultParser(),
  };

  /**
   * The full VIN and each of its parts are stored as passed in. Nothing here checks that the parts
   * match the VIN.
   */
  private final String vin;
  private final String worldManufacturerID;
  private final String vehicleDescriptorSection;
  private final String vehicleIdentifierSection;
  private final String countryCode;
  private final String vehicleAttributes;
  /**
   * modelYear is kept as an int and plantCode as a single char, and both are shown as they are.
   */
  private final int modelYear;
  private final char plantCode;
  private final String sequentialNumber;

  /**
   * Only stores the arguments it is given. It does no parsing or checking.
   */
  public VINParsedResult(String vin,
                         String worldManufacturerID,
                         String vehicleDescriptorSection,
                         String vehicleIdentifierSection,
                         String countryCode,
                         String vehicleAttributes,
                         int modelYear,
                         char plantCode,
                         String sequentialNumber) {
    super(ParsedResultType.VIN);
    this.vin = vin;
    this.worldManufacturerID = worldManufacturerID;
    this.vehicleDescriptorSection = vehicleDescriptorSection;
    this.vehicleIdentifierSection = vehicleIdentifierSection;
    this.countryCode = countryCode;
    this.vehicleAttributes = vehicleAttributes;
    this.modelYear = modelYear;
    this.plantCode = plantCode;
    this.sequentialNumber = sequentialNumber;
  }
  
  public String getVIN() {
    return vin;
  }

  public String getWorldManufacturerID() {
    return worldManufacturerID;
  }

  public String getVehicleDescriptorSection() {
    return vehicleDescriptorSection;
  }

  public String getVehicleIdentifierSection() {
    return vehicleIdentifierSection;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getVehicleAttributes() {
    return vehicleAttributes;
  }

  public int getModelYear() {
    return modelYear;
  }

  public char getPlantCode() {
    return plantCode;
  }

  public String getSequentialNumber() {
    return sequentialNumber;
  }

  @Override
  public String getDisplayResult() {
    // Builds two lines. For example, "1AB", "CDEFGH", "12345678", "US", 2003, 'A', "345678" give
    // "1AB CDEFGH 12345678\nUS 2003 A 345678\n". The full vin is not shown.
    StringBuilder result = new StringBuilder(50);
    result.append(worldManufacturerID).append(' ');
    result.append(vehicleDescriptorSection).append(' ');
    result.append(vehicleIdentifierSection).append('\n');
    // A null countryCode is left out together with its space. Other null strings are appended as
    // "null".
    if (countryCode != null) {
      result.append(countryCode).append(' ');
    }
    // modelYear is appended in decimal, so 2003 appears as "2003".
    result.append(modelYear).append(' ');
    result.append(plantCode).append(' ');
    result.append(sequentialNumber).append('\n');
    return result.toString();
  }

  /**
   * @param result the raw result to parse
   * @return the result read as this kind, or {@code null} when it is not of this kind
   */
  public static ParsedResult parseResult(Result result) {
    // Returns what VINResultParser returns, which is null when the result is not read as a VIN.
    for (ResultParser parser : PARSERS) {
      ParsedResult parsedResult = parser.parse(result);
      if (parsedResult != null) {
        return parsedResult;
      }
    }
    return null;
  }

}
