/*
 * Plain bean for one row of study history, holding the course, section and teacher names, last
 * update time, logo, and the video address with its CC user id.
 */
package com.talneren.entivity;

/**
 * 学习（播放）记录的一行 (fastjson)
 */
public class StudyEntity {
	private String courseName;
	private String kpointName;
	private String teacherName;
	/**
	 * Kept as received text and never parsed here.
	 */
	private String updateTime;
	private String logo;
	private String videoUrl;
	/**
	 * Paired with videoUrl to identify the video, like ccUid with videourl in DownLoadEntity.
	 */
	private String ccUid;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getKpointName() {
		return kpointName;
	}

	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCcUid() {
		return ccUid;
	}

	public void setCcUid(String ccUid) {
		this.ccUid = ccUid;
	}
}
