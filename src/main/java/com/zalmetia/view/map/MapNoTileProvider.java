/*
 * osmdroid tile provider that never supplies tiles: every getMapTile call returns null, there is
 * no tile writer and the queue size is always zero. It only carries a zoom range. It keeps that
 * range itself and also hands it to a NoTileSource, so both report the same limits.
 */
package com.zalmetia.view.map;

import android.graphics.drawable.Drawable;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.IFilesystemCache;

public class MapNoTileProvider extends MapTileProviderBase {

    private final int mMinimumZoomLevel, mMaximumZoomLevel;

    public MapNoTileProvider( int minimumZoomLevel, int maximumZoomLevel) {
        super(new NoTileSource(minimumZoomLevel, maximumZoomLevel));
        mMinimumZoomLevel = minimumZoomLevel;
        mMaximumZoomLevel = maximumZoomLevel;
    }

    @Override
    public int getMinimumZoomLevel() {
        return mMinimumZoomLevel;
    }

    @Override
    public int getMaximumZoomLevel() {
        return mMaximumZoomLevel;
    }

    @Override
    public Drawable getMapTile( long pMapTileIndex) {
        return null;
    }

    @Override
    public IFilesystemCache getTileWriter() {
        return null;
    }

    @Override
    public long getQueueSize() {
        return 0;
    }
}
