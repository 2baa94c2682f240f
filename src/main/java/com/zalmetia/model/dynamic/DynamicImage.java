/*
 * Describes one image of dynamic content by its uri string and ImageType, plus a use counter that
 * gates cleanup. Callers raise and lower the counter as the image is referenced, and deleteTempUri
 * and releasePersistableUri act only once it has fallen to zero or below.
 */
package com.zalmetia.model.dynamic;

import android.net.Uri;

import com.zalmetia.file.FileManager;

import java.io.Serializable;

/**
 * @className DynamicImage
 * @description 异步动态图片对象
 */
public class DynamicImage implements Serializable {
    /**
     * uri
      */
    public String uri;

    /**
     * DynamicText
     */
    public DynamicText desc;

    /**
     * type
     * @see ImageType
     */
    public int type;

    /**
     * size
     */
    public long size;

    /**
     * useCount
     */
    private int useCount;

    public DynamicImage(String thumbnail, int type) {
        uri = thumbnail;
        this.type = type;
    }

    /**
     * 清空Use
     */
    public void clearUse() {
        useCount = 0;
    }

    /**
     * 加1Use
     */
    public void addOneUse() {
        useCount += 1;
    }

    /**
     * 减1Use
     */
    public void subtractOneUse() {
        useCount -= 1;
    }

    /**
     * 删除临时图片
     * @return true代表已删除，false代表未删除
     */
    public boolean deleteTempUri() {
        // Only TEMP images are deleted; after two adds and one subtract the count is 1, so false
        // is returned.
        if (type == ImageType.TEMP && useCount <= 0) {
            FileManager.deleteTempUri(Uri.parse(uri));
            return true;
        }
        return false;
    }

    /**
     * 释放图片持久化权限
     */
    public void releasePersistableUri() {
        if (type == ImageType.URI && useCount <= 0) {
            FileManager.releasePersistableUri(Uri.parse(uri));
        }
    }
}
