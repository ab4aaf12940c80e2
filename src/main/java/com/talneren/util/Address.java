/*
 * Builds the full request URLs the app sends to its server. Two base prefixes are read from system
 * properties when the class is initialized, falling back to defaults. Each endpoint field is one
 * of those prefixes plus a path, and each getter appends a query string to one endpoint field. The
 * fields are static and computed once, so reassigning HOST later leaves the derived endpoints
 * unchanged, and the properties must be set before the class is first used. Only the feedback,
 * registration and login builders pass text through encode; the others concatenate their values as
 * given.
 */
package com.talneren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Address {

	/**
	 * Read once from the lsapp.host system property. The default ends with "/", so the paths below
	 * are appended without a leading slash.
	 */
	public static String HOST = System.getProperty("lsapp.host", "http://www.app.example/");
	/**
	 * Prefix for the image paths joined by getImagePager and getRecommend. It follows the same
	 * read-once rule as HOST.
	 */
	public static String IMAGE_NET = System.getProperty("lsapp.image", "http://static.app.example/");
	
	/** 版本更新信息地址 */
	public static String UPDATA_URL = HOST+"static/edu/downapp/v.txt";
	
	/** 课程全部课程接口 */
	public static String BASE_URL_KE = HOST + "webapp/appallcourselist";
	/** 轮播图接口 */
	public static String BASE_IMAGER_URL = HOST +"webapp/queryindexbanner";
	/** 课程播放次数统计接口 */
	public static String ADDPLAYS_URL = HOST +"/webapp/couser/playertimes";
	/** 课程推荐接口*/
	public static String COURSE_RECOMMEND = HOST + "webapp/queryindexcourseDetails";
	/** 课程分销接口 */
	public static String FENXIANG = HOST + "front/homepage!showSellWayInfo.action?queryAssessCondition.currentPage=1&querySellWayCondition.sellId=";
	/** 课程分享地址 */
	public static String SHARD = "http://203.0.113.8/front/couinfo/";
	
	/** 应用更新接口 */
	public static String UPDATAURL = HOST + "app/appweb!updateApplication.action";
	/** 反馈接口 */
	public static String BACKURL = HOST+"webapp/appfreeback";
	/** 注册 */
	public static String ZHUCE_URL = HOST + "webapp/appregister?";
	/** 登录 */
	public static String DENGLU_URL = HOST + "webapp/applogin?";
	/** 加入收藏 */
	public static String COLLECT_URL = HOST + "webapp/collectioncourse";
	/** 我的收藏 */
	public static String MYCOLLECT_URLSTRING = HOST + "webapp/usercollectionlist";
	/** 我的课程 */
	public static String myCourse_url = HOST + "webapp/querycusbuycourselist";
	/** 行业资讯 */
	public static String HANGYE_URL = HOST + "webapp/queryarticlelist";
	/** 行情简介 */
	public static String HANGQING_URL = HOST + "webapp/showarticleinfo";
	/** 课程详情 */
	public static String COURSE_XQ = HOST + "webapp/showcourseinfo";
	/** 点播 */
	public static String PLAYRECORD_URL = HOST + "webapp/userlearningrecords";
	/** 点播播放链接 */
	public static String PLAYRECORD_ITEM_URL = HOST + "webapp//playkpoint";
	/** 全部课程首页 */
	public static String ALL_COURSE = HOST + "webapp/appalltypecourselist";
	/** 所有科目接口 */
	public static String ALL_COURSE_URL = HOST + "webapp/allsubjectlist";
	/** 分销明细 */
	public static String USER_URL = HOST + "webapp/countuserapply";
	/** 新增统计下载接口 */
	public static String STATISTICSDOWNLOAD = HOST + "webapp/install/addinstall";
	/** 课程下载点击积分 */
	public static String COURSEDOWNLOAD = HOST + "webapp/downcou/addDwoncou";
	
	/**
	 * 课程url地址
	 * 
	 * @param currentPage
	 * @return
	 */
	public static String getAll(int currentPage) {
		// Example: getAll(2) yields BASE_URL_KE followed by "?currentPage=2".
		return BASE_URL_KE + "?" + "currentPage" + "=" + currentPage;
	}
	
	public static String getImagePager(String url) {

		// Plain concatenation, so url is expected to be a path relative to IMAGE_NET. A null url
		// becomes the text "null" under Java string concatenation.
		return IMAGE_NET + url;
	}
	
	public static String getRecommend(String url) {

		return IMAGE_NET + url;
	}
	
	/**
	 * 反馈意见提交
	 * 
	 * @return
	 */
	public static String getBackUrl(int userId,String content) {

		// Encoding content keeps spaces and "&" inside the feedback from splitting the query
		// string. The int userId needs no encoding.
		return BACKURL + "?userId=" + userId + "&content=" + encode(content);
	}
	
	/** * 获取注册URL **/
	public static String GETREGISTURL(String phoneNumber, String email,String userPassword, String confirmPwd) {
		// ZHUCE_URL already ends with "?", so the first parameter follows it directly with no
		// separator.
		return ZHUCE_URL + "mobile="	+ encode(phoneNumber) + "&email=" + encode(email) + "&userPassword="+ encode(userPassword) + "&confirmPwd=" + encode(confirmPwd);
	}
	
	/** * 获取登录URL **/
	public static String GETLOGIN_URL(String Phone, String password) {
		// DENGLU_URL also ends with "?", so the account key is appended directly.
		return DENGLU_URL + "account" + "=" + encode(Phone) + "&" + "userPassword"
				+ "=" + encode(password);
	}

	/** 用户输入的文字按 UTF-8 编码后放进 URL */
	private static String encode(String text) {
		try {
			// URLEncoder writes a space as "+" and escapes reserved characters, so "a b&c" becomes
			// "a+b%26c".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// text is not reached in practice.
			return text;
		}
	}
	/** 加入收藏URL */
	public static String getCollectUrl(int userId, int courseId) {

		// Example: getCollectUrl(7, 42) yields COLLECT_URL followed by "?userId=7&courseId=42".
		return COLLECT_URL + "?" + "userId" + "=" + userId + "&" + "courseId" + "=" + courseId;
	}
	
	public static String getMyCollectUrl(int userId, int currentPage) {
		return MYCOLLECT_URLSTRING + "?" + "userId" + "=" + userId + "&" + "currentPage" + "=" + currentPage;
	}
	/** * 我的课程页面 **/
	public static String getMyCourseUrl(int userId) {

		return myCourse_url + "?" + "userId" + "=" + userId;
	}
	/** 行业资讯 */
	public static String gethangUrl(int currentPage) {

		return HANGYE_URL + "?" + "currentPage" + "=" + currentPage;
	}
	/** 行情简介 */
	public static String getHangQingUrl(int articleId) {

		return HANGQING_URL + "?" + "articleId" + "=" + articleId;
	}
	/** 课程详情 */
	public static String getCourse(int courseId, int userId) {

		return COURSE_XQ + "?" + "courseId" + "=" + courseId + "&" + "userId" + "=" + userId;
	}
	/** 点播 */
	public static String getPlayRecordUrl(int userId, int currentPage) {

		return PLAYRECORD_URL + "?" + "userId" + "=" + userId + "&" + "currentPage" + "=" + currentPage;
	}
	/** 点播播放链接 */
	public static String getPlayRecord_ItemUrl(int userId, int CourseId,
			int KpoinId) {

		// The CourseId and KpoinId arguments are sent under the keys courseId and kpointId.
		return PLAYRECORD_ITEM_URL + "?" + "userId" + "=" + userId + "&" + "courseId" + "=" + CourseId + "&" + "kpointId" + "=" + KpoinId;
	}
	/** 全部课程url */
	public static String getAll_CourseString(int currentPage) {

		return ALL_COURSE + "?" + "currentPage" + "=" + currentPage;
	}
	/** 搜索页面 */
	public static String getSeach_Course(String courseName, int currentPage) {

		// courseName is appended exactly as passed, without going through encode.
		return ALL_COURSE + "?" + "courseName" + "=" + courseName + "&" + "currentPage" + "=" + currentPage;
	}
	/** 热门 */
	public static String getHot_UrlString(int currentPage, String order) {

		// Builds the same string as getFree_UrlString, so only the order value the caller passes
		// tells the two lists apart.
		return ALL_COURSE + "?" + "currentPage" + "=" + currentPage + "&" + "order" + "=" + order;
	}
	/** 免费 */
	public static String getFree_UrlString(int currentPage, String order) {

		return ALL_COURSE + "?" + "currentPage" + "=" + currentPage + "&" + "order" + "=" + order;
	}
	
	public static String getCourseIdUrl(int currentPage, int subjectId) {

		// Filters the same ALL_COURSE listing by subjectId instead of by name or order.
		return ALL_COURSE + "?" + "currentPage" + "=" + currentPage + "&" + "subjectId" + "=" + subjectId;
	}
	
	public static String getUserUrl(int userId, String type, String brand,
			int beginFalg, String size) {

		// The five values are appended in a fixed order, with strings inserted as passed. Example:
		// getUserUrl(3, "t", "b", 0, "10") yields USER_URL followed by
		// "?userId=3&type=t&brand=b&beginFalg=0&size=10".
		return USER_URL + "?" + "userId" + "=" + userId + "&" + "type" + "=" + type + "&" + "brand" + "=" + brand + "&" + "beginFalg" + "=" + beginFalg + "&" + "size" + "=" + size;
	}
}
