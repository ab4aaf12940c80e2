/*
 * Holds the parsed reply of the article list call as a success flag plus one ArticlePage. That
 * page carries the articles on the current page and the total page count.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 资讯列表接口的外层：success 与一页文章 entity (fastjson)
 */
public class ZhiXunEntivity {
	private boolean success;
	private ArticlePage entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArticlePage getEntity() {
		return entity;
	}

	public void setEntity(ArticlePage entity) {
		this.entity = entity;
	}

	/**
	 * 一页文章与总页数
	 */
	public static class ArticlePage {
		/**
		 * Null when the page has no articles field.
		 */
		private List<ContextEntity> articleList;
		/**
		 * Declared inside a static nested class, so an ArticlePage can be created without a
		 * ZhiXunEntivity instance.
		 */
		private int totalPageSize;

		public List<ContextEntity> getArticleList() {
			return articleList;
		}

		public void setArticleList(List<ContextEntity> articleList) {
			this.articleList = articleList;
		}

		public int getTotalPageSize() {
			return totalPageSize;
		}

		public void setTotalPageSize(int totalPageSize) {
			this.totalPageSize = totalPageSize;
		}
	}
}
