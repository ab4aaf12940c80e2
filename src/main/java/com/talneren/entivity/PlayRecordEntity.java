/*
 * One page of data shared by several calls, holding the course list, study records and home banner
 * items along with page counts.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 一页数据：课程列表、学习记录、首页轮播与总页数 (fastjson)
 */
public class PlayRecordEntity {
	/**
	 * Both counts are ints, so whichever one the reply leaves out reads as 0.
	 */
	private int totalPage;
	private int totalPageSize;
	/**
	 * Each list is null unless the reply for this call includes it.
	 */
	private List<CourseAllEntivity> courseList;
	private List<StudyEntity> studylist;
	private List<CourseEntitivs> indexCenterBanner;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public List<CourseAllEntivity> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseAllEntivity> courseList) {
		this.courseList = courseList;
	}

	public List<StudyEntity> getStudylist() {
		return studylist;
	}

	public void setStudylist(List<StudyEntity> studylist) {
		this.studylist = studylist;
	}

	public List<CourseEntitivs> getIndexCenterBanner() {
		return indexCenterBanner;
	}

	public void setIndexCenterBanner(List<CourseEntitivs> indexCenterBanner) {
		this.indexCenterBanner = indexCenterBanner;
	}
}
