// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.util.HashMap;

/**
 * 清晰度列表回调 (清晰度编号 -> 名称); Downloader 在主线程上调用
 */
public interface OnProcessDefinitionListener {

	void onProcessDefinition(HashMap<Integer, String> definitionMap);

	void onProcessException(DreamwinException exception);
}
