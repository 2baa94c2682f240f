/*
 * Enum of three show types, all, file and directory, with no behaviour.
 */
package com.zalmetia.file;

public enum FileShowType {
    all, file, directory
}
