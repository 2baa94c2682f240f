/*
 * Serializable holder for one app picture's URL string.
 */
package com.zalmetia.model.app;

import java.io.Serializable;

/**
 * 应用图片
 *
 */
public class AppPicture implements Serializable{
    public String PictureUrl;
}
