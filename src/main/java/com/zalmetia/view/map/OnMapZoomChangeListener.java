/*
 * Parameterless callback fired after a zoom change; ExtendMapView then re-reads the zoom from the
 * map.
 */
package com.zalmetia.view.map;

public interface OnMapZoomChangeListener {

    void onZoomChanged();
}
