package com.zalmetia.skin;

import java.io.Serializable;

public class Skin implements Serializable {
    /**
     * An id of -1 marks a skin built with the no-argument constructor that has not been given an
     * id.
     */
    public long id = -1;
    public int bg;

    public Skin() {
    }

    public Skin(long id, int bg) {
        this.id = id;
        this.bg = bg;
    }
}
