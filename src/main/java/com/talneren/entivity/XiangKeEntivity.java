/*
 * Plain bean for one related-course row, holding its id, name, picture address, lesson count and
 * teachers.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 相关课程的一行
 */
public class XiangKeEntivity {
	private int courseId;
	private String courseName;
	private String picterUrl;
	/**
	 * An int count, so it reads as 0 when the data leaves it out.
	 */
	private int lessionnum;
	private List<TeacherEntity> teacherList;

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

	public String getPicterUrl() {
		return picterUrl;
	}

	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}
