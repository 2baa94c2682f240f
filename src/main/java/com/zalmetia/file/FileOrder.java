/*
 * Fields a file list can be sorted by, as FileOrderDialog offers them.
 */
package com.zalmetia.file;

public enum FileOrder {
    time, size, name, type
}
