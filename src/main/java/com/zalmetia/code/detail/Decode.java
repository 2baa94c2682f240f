/*
 * Holds one scan result with its timing, image and device details as public mutable fields. The
 * three constructors fill larger and larger groups of fields. Any field a constructor does not
 * take keeps its default: the seven strings set here start empty, the other strings and the pixel
 * array start null, and numbers start at zero. Callers set the device, city, address and
 * coordinate fields after construction.
 */
package com.zalmetia.code.detail;

public class Decode {
	public String source = "";
	public String type = "";
	public String content = "";
	public String format = "";
	public String version = "";
	public String decode = "";
	public String note = "";
	public int dataWidth;
	public int dataHeight;
	public int screenWidth;
	public int screenHeight;
	public int cameraWidth;
	public int cameraHeight;
	public int decodeCount;
	public long captureTime;
	public long time;
	public long totalTime;
	public byte[] pixels;
	public String phoneName;
	public String phoneManu;
	public String phoneModel;
	public String phoneBrand;
	public String systemVersion;
	public int systemSdk;
	public String city;
	/*********地址***************/
	public String address;
	public double x;
	public double y;
	
	/**
	 * Sets only the five identity strings; decode and note stay empty, and all sizes, times and
	 * pixels stay zero or null.
	 */
	public Decode(String source, String type, String content, String format, String version) {
		this.source = source;
		this.type = type;
		this.content = content;
		this.format = format;
		this.version = version;
	}
	
	/**
	 * Keeps the pixels array by reference, so later writes to the caller's array show through
	 * here.
	 */
	public Decode(String source, String type, String content, String format, String version, String decode, long time, long totalTime, String note, int dataWidth, int dataHeight, byte[] pixels) {
		this.source = source;
		this.type = type;
		this.content = content;
		this.format = format;
		this.version = version;
		this.decode = decode;
		this.time = time;
		this.totalTime = totalTime;
		this.note = note;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.pixels = pixels;
	}
	
	/**
	 * Same as the twelve-argument form, plus screen and camera sizes, capture time and decode
	 * count.
	 */
	public Decode(String source, String type, String content, String format, String version, String decode, long time, long totalTime, String note, int dataWidth, int dataHeight, byte[] pixels,
			int screenWidth, int screenHeight, int cameraWidth, int cameraHeight, long captureTime, int decodeCount) {
		this.source = source;
		this.type = type;
		this.content = content;
		this.format = format;
		this.version = version;
		this.decode = decode;
		this.time = time;
		this.totalTime = totalTime;
		this.note = note;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.pixels = pixels;
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.cameraWidth = cameraWidth;
		this.cameraHeight = cameraHeight;
		
		this.captureTime = captureTime;
		this.decodeCount = decodeCount;
	}
}
