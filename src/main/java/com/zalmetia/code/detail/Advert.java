/*
 * Plain holder for one advert's text, link, picture link, number and id.
 */
package com.zalmetia.code.detail;

public class Advert {
	public String content;
	public String url;
	public String pictureUrl;
	public int num;
	public int id;
}
