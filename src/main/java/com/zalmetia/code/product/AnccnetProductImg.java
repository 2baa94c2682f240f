/*
 * Holds one image entry, its description and URL, as filled by Gson.
 */
package com.zalmetia.code.product;

public class AnccnetProductImg {
	public String ImageDescription;
	public String Imageurl;
}
