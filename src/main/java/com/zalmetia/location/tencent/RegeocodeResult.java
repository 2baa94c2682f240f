/*
 * Reverse-geocode payload: address components, the town reference and a list of nearby places.
 */
package com.zalmetia.location.tencent;

import java.util.List;

public class RegeocodeResult {
    public RegeocodeComponent address_component;
    public RegeocodeReference address_reference;
    public List<RegeocodePoi> pois;
}
