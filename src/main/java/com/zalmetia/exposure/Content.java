/*
 * One text-and-image paragraph of an exposure. img has no setter here and is filled by
 * deserialization; imageUrl and image are transient, so Java and Gson serialization leave them
 * out.
 */
package com.zalmetia.exposure;

import android.graphics.Bitmap;

/**
 * 曝光内容段落：文字与图片
 */
public class Content {
	private String content;
	// 图片路径，相对于图片服务器
	private String img;
	private transient String imageUrl;
	private transient Bitmap image;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
