/*
 * Reference places of a reverse-geocode result; only the town entry is mapped.
 */
package com.zalmetia.location.tencent;

public class RegeocodeReference {
    public RegeocodePoi town;
}
