/*
 * Read-only exposure detail with getters only, so instances are filled by deserialization. Its
 * contents and subjects nest Content paragraphs and Subject topics whose records hold further
 * Exposure items.
 */
package com.zalmetia.exposure;

import java.util.List;

/**
 * 曝光详情
 */
public class Exposure {
	private String suid;
	private String title;
	private String level;
	private String pubdate;
	private String scope;
	private String source;
	/**
	 * Neither list has an initializer, so both are null unless the source data supplies them;
	 * check before iterating.
	 */
	private List<Content> contents;
	private List<Subject> subjects;

	public String getSuid() {
		return suid;
	}

	public String getTitle() {
		return title;
	}

	public String getLevel() {
		return level;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getScope() {
		return scope;
	}

	public String getSource() {
		return source;
	}

	public List<Content> getContents() {
		return contents;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}
}
