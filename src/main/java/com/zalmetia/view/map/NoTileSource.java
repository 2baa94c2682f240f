package com.zalmetia.view.map;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.osmdroid.tileprovider.tilesource.ITileSource;

public class NoTileSource implements ITileSource {

    private final int mMinimumZoomLevel, mMaximumZoomLevel;

    public NoTileSource( int minimumZoomLevel, int maximumZoomLevel) {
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
    public int getTileSizePixels() {
        return 256;
    }

    @Override
    public String getTileRelativeFilenameString( final long pMapTileIndex) {
        // Every tile index yields the same empty path.
        return "";
    }

    @Override
    public String getCopyrightNotice() {
        return null;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public int ordinal() {
        return 0;
    }

    @Override
    public Drawable getDrawable( String filePath) {
        return null;
    }

    @Override
    public Drawable getDrawable( InputStream fileInputStream) {
        return null;
    }
}
