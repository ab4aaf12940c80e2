/*
 * Holds the parsed reply of the home recommendation call, with a success flag and the list of
 * Entity_Save items.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 首页推荐课程接口的外层 (fastjson)
 */
public class TuiJianEntity {
	private boolean success;
	private List<Entity_Save> entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<Entity_Save> getEntity() {
		return entity;
	}

	public void setEntity(List<Entity_Save> entity) {
		this.entity = entity;
	}
}
