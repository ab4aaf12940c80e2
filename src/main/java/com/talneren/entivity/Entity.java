/*
 * Plain bean for one chapter of the table of contents, holding its name, video address, uid,
 * kpointId and its sections.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 目录的一组（章节），list 为其下的小节
 */
public class Entity {
	private String name;
	private String videoUrl;
	private String uid;
	private int kpointId;
	/**
	 * May be null; MyAdapter treats null as zero sections, but any caller that iterates it
	 * directly must check first.
	 */
	private List<ChildeData> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public List<ChildeData> getList() {
		return list;
	}

	public void setList(List<ChildeData> list) {
		this.list = list;
	}
}
