/*
 * Holds the parsed reply of the my-courses call, with a success flag and the purchased courses as
 * MyCourseEntity rows.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 我的课程接口的外层 (fastjson)
 */
public class AllCourseEntity {
	private boolean success;
	/**
	 * Null when the reply has no entity field.
	 */
	private List<MyCourseEntity> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<MyCourseEntity> getEntity() {
		return entity;
	}

	public void setEntity(List<MyCourseEntity> entity) {
		this.entity = entity;
	}
}
