/*
 * Product and device details for one scanned barcode; DynamicManager reads barcode to key its
 * social data. Only version has an initial value, an empty string.
 */
package com.zalmetia.code.detail;

public class Dynamic {
	public String version = "";
	public String barcode;
	public String name;
	public String price;
	public String img;
	
	public String phoneName;
	public String phoneManu;
	public String phoneModel;
	public String phoneBrand;
	public String systemVersion;
	public int systemSdk;
	public String city;
	public long responseTime;
	public String address;
	public String dynamicDate;//日期
	
	public double x;
	public double y;
}
