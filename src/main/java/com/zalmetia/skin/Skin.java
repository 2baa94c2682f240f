/*
 * Serializable holder for a skin's id and two int values, bg and scan; the id starts at -1 until
 * set, while bg and scan default to 0.
 */
package com.zalmetia.skin;

import java.io.Serializable;

public class Skin implements Serializable {
    public long id = -1;
    public int bg;
    public int scan;

    public Skin() {
    }

    public Skin(long id, int bg) {
        this.id = id;
        this.bg = bg;
    }

    public Skin(long id, int bg, int scan) {
        this(id, bg);
        this.scan = scan;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBg() {
        return bg;
    }

    public int getScan() {
        return scan;
    }
}
