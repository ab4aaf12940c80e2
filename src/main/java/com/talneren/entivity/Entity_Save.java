/*
 * Plain bean for one recommended course, holding its id, name and logo image address.
 */
package com.talneren.entivity;

/**
 * 推荐课程的一项 (fastjson)
 */
public class Entity_Save {
	private int courseId;
	private String courseName;
	/**
	 * Image address, read as text and not checked.
	 */
	private String logo;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
