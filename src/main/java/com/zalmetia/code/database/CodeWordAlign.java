/*
 * Declares three constants, Default, Both and Center, with no fields or methods.
 */
package com.zalmetia.code.database;

public enum CodeWordAlign {
    Default,
    Both,
    Center
}
