// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.exception;

/**
 * 下载/清晰度请求出错时交给监听器的异常
 */
public class DreamwinException extends Exception {

	public DreamwinException(String message) {
		super(message);
	}
}
