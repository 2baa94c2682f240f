/*
 * Pairs a file path with an integer position; it holds data only.
 */
package com.zalmetia.file;

public class FileLocation {
    //文件路径
    public String path;
    //文件位置
    public int position;
}
