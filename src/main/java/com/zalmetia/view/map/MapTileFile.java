/*
 * Pairs a tile key string with a File, both set at construction.
 */
package com.zalmetia.view.map;

import java.io.File;

public class MapTileFile {

    public String tileKey;
    public File file;

    public MapTileFile( String tileKey, File file) {
        this.tileKey = tileKey;
        this.file = file;
    }
}
