package com.zalmetia.model.scan;

/**
 * Tells how a code reached decoding: a live camera scan, a generated code, a picked image or a
 * parsed barcode.
 */
public enum DecodeMethodType {
    /**
     * 扫描
     */
    Scan,
    /**
     * 创建
     */
    Create,
    /**
     * 识别图片
     */
    Image,
    /**
     * 解析条码
     */
    Barcode,
}
