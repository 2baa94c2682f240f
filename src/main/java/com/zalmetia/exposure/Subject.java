/*
 * A titled topic that groups Exposure records; records is null unless populated.
 */
package com.zalmetia.exposure;

import java.util.List;

/**
 * 曝光专题：标题与相关曝光
 */
public class Subject {
	private String title;
	private List<Exposure> records;

	public String getTitle() {
		return title;
	}

	public List<Exposure> getRecords() {
		return records;
	}
}
