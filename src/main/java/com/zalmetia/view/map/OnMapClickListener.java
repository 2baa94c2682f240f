/*
 * Receives a latitude and longitude. TencentExtendMap sends map, POI and marker clicks and marker
 * drag ends here.
 */
package com.zalmetia.view.map;

public interface OnMapClickListener {

    void onMapClick( double latitude, double longitude);
}
