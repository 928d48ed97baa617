/*
 * Each public static method returns a Volley StringRequest that POSTs form fields to one circle
 * endpoint. The same RequestCallback is passed as both the response listener and the error
 * listener. The anonymous subclass overrides getParams and getHeaders, and Volley calls these
 * while sending, not when the factory returns. So the fields, the millisecond timestamp t and the
 * sign value all reflect the moment of sending. Every getParams fills a HashMap, adds the stored
 * token and secret only when the stored token is non-empty, re-sorts the map in a TreeMap and adds
 * a sign derived from the sorted pairs. Preferences read through SharedPrefsHelper with
 * ProjectApp.getInstance() are the only shared state, and the class holds no fields.
 */
package com.example.psygarden.circle;

import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.example.psygarden.circle.ApiUrls.ApiEndpoint;
import com.example.psygarden.utils.JsonUtils;
import com.callatra.ProjectApp;
import com.callatra.common.AppUtil;
import com.callatra.common.Base64Util;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Builds the POST requests of the circle API. The parameters of each request are signed
 * with the key=value pairs in key order followed by the shared secret.
 */
public class CircleRequests {

	
	/**
	 * Sends user_id, app_id and t, plus token and secret for a signed-in user. A null myUserId
	 * would be signed as the text null, and Volley's body encoding cannot URL-encode a null value,
	 * so callers should pass a non-null id.
	 */
	public static StringRequest requestMyCircle(final String myUserId,RequestCallback<String> callback){
		// The URL comes from ApiUrls once, when the request object is built. The parameters below
		// are produced later, each time Volley asks for the body.
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_MYCIRCLE_API);
		// Because the callback is both listener and error listener, one object receives either the
		// response string or the VolleyError. It must implement both Volley listener types for
		// this constructor to compile.
		return new StringRequest(Method.POST, url, callback, callback){

			// Builds the body fields. Keys go into a HashMap first, and their insertion order does
			// not matter because the TreeMap below re-sorts them. The method returns that sorted
			// map with sign added.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", myUserId);
				map.put("app_id", "YOUR_APP_ID");
				// The token preference is compared with the empty string. When it is empty,
				// neither token nor secret is sent or signed, so a signed-out request carries only
				// the other keys.
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// t is the current time in milliseconds as decimal text, taken when getParams
				// runs. If Volley builds the body again for the same request object, t and
				// therefore sign change.
				map.put("t", System.currentTimeMillis()+"");
				// A TreeMap orders String keys by UTF-16 code unit, so a key that is a prefix of
				// another sorts first. For a signed-in user the order here is app_id, secret, t,
				// token, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				// Pairs are joined as key=value with no separator between them. With user_id 7, t
				// 1000, token K and secret S the string is
				// app_id=YOUR_APP_IDsecret=St=1000token=Kuser_id=7.
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				// The constant is appended after the last pair, and the whole string is passed to
				// Base64Util.encode. Any key added above, even with an empty value, becomes part
				// of this input and changes sign.
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				// sign is put only after its input string is complete, so it never signs itself.
				// It still ends up in the returned map and is sent with the other fields.
				tree.put("sign",sign );
				// Only the key set is logged, such as [app_id, secret, sign, t, token, user_id].
				// Values, including token and secret, do not appear in this log line.
				LogUtil.e("参数", tree.keySet().toString());
				// Volley encodes the body by iterating this map, so the fields go out in the same
				// sorted key order used for signing.
				return tree;
			}
			
			// Builds two custom headers: ANDROIDYJY holds the app version and DEVICEID holds the
			// device id. Each value is turned into a string by appending an empty string, so a
			// null result would be sent as the text null.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				// Both puts share one try block. If the version lookup throws
				// NameNotFoundException, the DEVICEID put is skipped as well and the map goes out
				// empty. The exception is only printed, and the request is still sent.
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
		};
	}
	/**
	 * Sends user_id, record_id and token, with no app_id. token is placed before the guard, so it
	 * is signed and sent even when the stored token is empty, for example as token= in the signed
	 * string.
	 */
	public static StringRequest deleteRecord(final String mUserId,final String mDeleteRecord,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_DELETE_DELETE);
		return new StringRequest(Method.POST, url, callback, callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", mUserId);
				map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
				 map.put("record_id", mDeleteRecord);
				
				// For a signed-in user this put replaces the earlier token entry with the same
				// value, so token still appears once. The only new key here is secret.
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				map.put("t", System.currentTimeMillis()+"");
				// The sorted keys are record_id, secret, t, token, user_id when signed in. When
				// signed out they are record_id, t, token (empty), user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign );
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			// The headers are identical to the other requests in this class. A new map is built on
			// each call, so nothing is cached between requests.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
		};
	}
	/**
	 * Sends app_id, updated and t, plus credentials when a token is stored. No user_id key is
	 * included, so a signed-out request carries only app_id, t, updated and sign.
	 */
	public static StringRequest requestUpdatedCategories(final String updatedCategories, RequestCallback<String> callback){
		
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CATEGORY_UPDATED);
		
		return new StringRequest(Method.POST, url, callback, callback){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				
				map.put("updated", updatedCategories);
				
				// Here t is put before the token block, unlike in requestMyCircle. The order of
				// puts has no effect on the result because the TreeMap re-sorts everything.
				map.put("t", System.currentTimeMillis()+"");
				
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is app_id, secret, t, token, updated, so updated is the last
				// pair before the constant. Signed out, with updated given as 0, the input is
				// app_id=YOUR_APP_IDt=1000updated=0 followed by the constant.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign );
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			// A NameNotFoundException from the version lookup leaves this request without either
			// custom header. Otherwise both headers are always present.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Uses the same key set as requestUpdatedCategories but targets a different endpoint: app_id,
	 * updated, t, and the credentials when a token is stored.
	 */
	public static StringRequest requestMySchool(final String updated, RequestCallback<String> callback){
		
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_MY_SCHOOL);
		
		return new StringRequest(Method.POST, url, callback, callback){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				
				map.put("updated", updated);
				
				map.put("t", System.currentTimeMillis()+"");
				
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is app_id, secret, t, token, updated. A null updated would be
				// signed as the text null and would then fail in Volley's body encoding.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	/**
	 * Sends user_id, app_id, parent_id and t, plus credentials. parentCate is sent under the key
	 * parent_id.
	 */
	public static StringRequest requestCategoryList(final String userId, final String parentCate, RequestCallback<String> callback){
		
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_CATEGORY_LIST);
		
		
		return new StringRequest(Method.POST, url, callback, callback){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", userId);
				map.put("app_id", "YOUR_APP_ID");
				map.put("parent_id", parentCate);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// parent_id sorts after app_id and before secret because "pa" precedes "se". The
				// full signed-in order is app_id, parent_id, secret, t, token, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Unlike most methods in this class, page and page_num arrive as ints. topicLabelId is the
	 * only argument checked for null.
	 */
	public static StringRequest getTopicList(final String userId, final String bbsCateId,final int page,final int page_num,final String topicLabelId,final String topicShowType,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_TOPICS_LIST);
		return new StringRequest(Method.POST, url, callback, callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", userId);
				map.put("bbs_cate_id", bbsCateId);
				
				// A null label id leaves topic_label_id out of both the body and the signed
				// string. An empty string is still sent and signed as topic_label_id= with nothing
				// after it.
				if(topicLabelId!=null){
					map.put("topic_label_id", topicLabelId);
				}
				// Ints become decimal text. With page 2 and page_num 20 the signed string contains
				// page=2page_num=20, because page is a prefix of page_num and sorts first.
				map.put("page", page+"");
				map.put("page_num", page_num+"");
				map.put("topic_show_type", topicShowType);
				map.put("t", System.currentTimeMillis()+"");
				
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				
				// The signed-in order is app_id, bbs_cate_id, page, page_num, secret, t, token,
				// topic_label_id, topic_show_type, user_id. token precedes topic_ because 'k' is
				// below 'p'.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			// Headers do not depend on any argument of getTopicList. They are built the same way
			// for every endpoint.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends only bbs_cate_id and t, plus credentials. There is no app_id and no user_id.
	 */
	public static StringRequest requestClassifyList(final String bbsCateId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_CLASSIFY_LIST);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("bbs_cate_id", bbsCateId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// With bbs_cate_id 5, t 1000, token K and secret S, the input is
				// bbs_cate_id=5secret=St=1000token=K followed by the constant. Signed out, it is
				// bbs_cate_id=5t=1000 followed by the constant.
				TreeMap<String, String> tree = new TreeMap<String,String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, bbs_cate_id, topic_label_id, topic_type, user_id, title and content, plus aid
	 * and t. img and option are sent only when present. The title and content text are placed into
	 * the signed string unchanged.
	 */
	public static StringRequest publishTopic(final String bbsCateId,final String topicLabelId,final String topicType,final String userId,final String title,final String content,final List<String> imgs,final String option,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_PUBLISH_TOPIC);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// aid carries the stored user_id only when the ADMIN_CONTENT preference is exactly
				// "1". Otherwise aid is still sent with an empty value, so the signed string
				// always starts with aid=.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("app_id", "YOUR_APP_ID");
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_label_id", topicLabelId);
				map.put("topic_type", topicType);
				map.put("user_id", userId);
				map.put("title", title);
				map.put("content", content);
				// img is added only for a non-null list with at least one element, as the single
				// string JsonUtils.toJson returns. A null or empty list leaves img out entirely.
				if(imgs!=null&&imgs.size()>0){
					String jsonString = JsonUtils.toJson(imgs);
					map.put("img", jsonString);
				}
				// TextUtils.isEmpty is true for both null and "", so option is sent only when it
				// has at least one character.
				if (!TextUtils.isEmpty(option)) {
					map.put("option", option);
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The full sorted order is aid, app_id, bbs_cate_id, content, img, option, secret,
				// t, title, token, topic_label_id, topic_type, user_id. t sorts before title
				// because it is a prefix of it.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			// Posting a topic uses the same two headers. A failed version lookup does not stop the
			// post.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
		};
	}
	
	/**
	 * page and pageNum are passed as strings and sent as given. showFloorHost and order are
	 * optional.
	 */
	public static StringRequest getTopicDetail(final String userId,final String bbsCateId,final String topicId,final String page, final String pageNum,final String showFloorHost,final String order, RequestCallback<String> callback){
		
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_TOPIC_DETAIL);
		
		return new StringRequest(Method.POST, url, callback, callback){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("topic_id", topicId);
				map.put("user_id", userId);
				map.put("bbs_cate_id", bbsCateId);
				map.put("page", page);
				map.put("page_num", pageNum);
				// show_floor_host and order are each added only when non-null and non-empty.
				// Leaving either out changes the signed string, because that pair simply
				// disappears.
				if (!TextUtils.isEmpty(showFloorHost)) {
					map.put("show_floor_host", showFloorHost);
				}
				if (!TextUtils.isEmpty(order)) {
					map.put("order", order);
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The signed-in order is app_id, bbs_cate_id, order, page, page_num, secret,
				// show_floor_host, t, token, topic_id, user_id. In the returned map, sign falls
				// between show_floor_host and t.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id, page, page_num, updated and t, plus credentials. None of the string
	 * arguments is null-checked, so each one must be non-null.
	 */
	public static StringRequest requestMyTopics(final String userId,final String page,final String page_num,final String updated,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.USER_MY_TOPICS);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", userId);
				map.put("page", page);
				map.put("page_num", page_num);
				map.put("updated", updated);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is app_id, page, page_num, secret, t, token, updated, user_id.
				// updated precedes user_id because 'p' is below 's'.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey() + "=" + item.getValue();
				}
				String sign = Base64Util.encode(temp + "YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Uses the same keys and the same signing as requestMyTopics, against the collect endpoint.
	 */
	public static StringRequest requestMyCollects(final String userId,final String page,final String page_num,final String updated,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.USER_MY_COLLECT);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", userId);
				map.put("page", page);
				map.put("page_num", page_num);
				map.put("updated", updated);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// With page 1, page_num 10, updated 0 and user_id 7 signed out, the input is
				// app_id=YOUR_APP_IDpage=1page_num=10t=1000updated=0user_id=7 followed by the
				// constant.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey() + "=" + item.getValue();
				}
				String sign = Base64Util.encode(temp + "YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends the same keys as requestMyTopics plus reply_type, which is passed through unchanged.
	 */
	public static StringRequest requestMyReplyTopics(final String userId,final String page,final String page_num,final String reply_type,final String updated,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.USER_MY_REPLY_TOPICS);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", userId);
				map.put("page", page);
				map.put("page_num", page_num);
				map.put("reply_type", reply_type);
				map.put("updated", updated);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// reply_type sorts between page_num and secret. The full signed-in order is
				// app_id, page, page_num, reply_type, secret, t, token, updated, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey() + "=" + item.getValue();
				}
				String sign = Base64Util.encode(temp + "YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends a comment on a topic: app_id, aid, bbs_cate_id, topic_label_id, topic_id, user_id and
	 * content. img is added only when images are present.
	 */
	public static StringRequest replyTopic(final String bbsCateId,final String topicLabelId,final String topicId,final String userId,final String content,final List<String> imgs,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_TOPIC_COMMENT);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				// aid follows the same rule as in publishTopic: it holds the stored user_id when
				// ADMIN_CONTENT is "1" and is empty otherwise.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_label_id", topicLabelId);
				map.put("topic_id", topicId);
				map.put("user_id", userId);
				map.put("content", content);
				if(imgs!=null&&imgs.size()>0){
					String jsonString = JsonUtils.toJson(imgs);
					map.put("img", jsonString);
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is aid, app_id, bbs_cate_id, content, img, secret, t, token,
				// topic_id, topic_label_id, user_id. topic_id sorts before topic_label_id because
				// 'i' is below 'l'.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends a reply to a comment: topic_id, topic_label_id (from topicLableId), bbs_cate_id,
	 * topic_comment_id, user_id, to_user_id, content, app_id and aid. img is added only for a
	 * non-empty list.
	 */
	public static StringRequest replyComment(final String topicId,final String topicLableId,final String bbsCateId,final String topicCommentId,final String userId,final String toUserId,final String replyId,final String content,final List<String> imgs,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_TOPIC_REPLY);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("app_id", "YOUR_APP_ID");
				map.put("topic_id", topicId);
				map.put("topic_label_id", topicLableId);
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_comment_id", topicCommentId);
				map.put("user_id", userId);
				map.put("to_user_id", toUserId);
				map.put("content", content);
				// The images are handled as in replyTopic: a null or empty list sends no img key,
				// and the signed string then has no img= pair.
				if(imgs!=null&&imgs.size()>0){
					String jsonString = JsonUtils.toJson(imgs);
					map.put("img", jsonString);
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// '_' sorts below every lowercase letter, so the order runs t, to_user_id, token,
				// topic_comment_id, topic_id, topic_label_id. The full order starts with aid,
				// app_id, bbs_cate_id, content and img.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey() + "=" + item.getValue();
				}
				String sign = Base64Util.encode(temp + "YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends a vote: app_id, bbs_cate_id, user_id, topic_id and vote_topic_option_id, plus t and
	 * credentials.
	 */
	public static StringRequest voteTopic(final String bbsCateId,final String userId,final String topicId,final String voteTopicOptionId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_TOPIC_VOTE);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("bbs_cate_id", bbsCateId);
				map.put("user_id", userId);
				map.put("topic_id", topicId);
				map.put("vote_topic_option_id", voteTopicOptionId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// vote_topic_option_id sorts last, after user_id. The signed-in order is app_id,
				// bbs_cate_id, secret, t, token, topic_id, user_id, vote_topic_option_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id, bbs_cate_id and parent_cate, where parent_cate takes its value from
	 * parentCate.
	 */
	public static StringRequest collectCategory(final String parentCate,final String user_id,final String bbsCateId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_COLLECT_CATE);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", user_id);
				map.put("bbs_cate_id", bbsCateId);
				map.put("parent_cate", parentCate);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is app_id, bbs_cate_id, parent_cate, secret, t, token, user_id.
				// parent_cate lands between bbs_cate_id and secret.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id and bbs_cate_id, plus t and credentials, to the cancel endpoint.
	 */
	public static StringRequest cancelCollectCategory(final String parentCate,final String user_id,final String bbsCateId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_CANCEL_COLLECT_CATE);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", user_id);
				map.put("bbs_cate_id", bbsCateId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The signed-in order is app_id, bbs_cate_id, secret, t, token, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id, bbs_cate_id, page, page_num and keyword. The keyword text enters the
	 * signed string unchanged.
	 */
	public static StringRequest searchTopics(final String bbsCateId,final String page,final String pageNum,final String keyword,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_SEARCH_TOPICS);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id","YOUR_APP_ID");
				// user_id is read from the stored user_id preference when the body is built, not
				// from an argument. A signed-out user with no stored id therefore sends whatever
				// that preference yields.
				map.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				map.put("bbs_cate_id", bbsCateId);
				map.put("page", page);
				map.put("page_num", pageNum);
				map.put("keyword", keyword);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is app_id, bbs_cate_id, keyword, page, page_num, secret, t,
				// token, user_id.
				TreeMap<String,String> tree = new TreeMap<String,String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp+=item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id, bbs_cate_id, topic_id and title. user_id comes from the stored
	 * preference, as in searchTopics.
	 */
	public static StringRequest collectTopic(final String parentCate,final String topicId,final String bbsCateId,final String title,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_COLLECT_TOPIC);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_id", topicId);
				map.put("title", title);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// title sorts between t and token, so the signed-in order is app_id, bbs_cate_id,
				// secret, t, title, token, topic_id, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends app_id, user_id, bbs_cate_id and topic_id, with user_id read from the stored
	 * preference at send time.
	 */
	public static StringRequest cancelCollectTopic(final String parentCate,final String ownerId,final String topicId,final String bbsCateId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_CANCEL_COLLECT_TOPIC);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", "YOUR_APP_ID");
				map.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_id", topicId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The signed-in order is app_id, bbs_cate_id, secret, t, token, topic_id, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends token, aid, bbs_cate_id, topic_id, title, content, user_id and t, with no app_id.
	 * title and content are sent as given.
	 */
	public static StringRequest editTopic(final String topicId,final String bbsCateId,final String userId,final String html,final String title,final String content,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_EDIT_TOPIC);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// token is placed unconditionally here, so a signed-out edit still signs and sends
				// token with an empty value. The later guard only re-puts the same value and adds
				// secret.
				map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("bbs_cate_id", bbsCateId);
				map.put("topic_id", topicId);
				map.put("title", title);
				map.put("content", content);
				map.put("user_id", userId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The sorted order is aid, bbs_cate_id, content, secret, t, title, token,
				// topic_id, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			// Editing sends the same headers as every other request here.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
		};
	}
	/**
	 * Sends token, aid, topic_id, comment_id, content, user_id and bbs_cate_id, with no app_id.
	 */
	public static StringRequest editComment(final String userId,final String bbsCateId,final String topicId,final String commentId,final String content,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_EDIT_COMMENT);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// As in editTopic, token is always present, even when empty. aid is the stored
				// user_id only when ADMIN_CONTENT is "1".
				map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("topic_id", topicId);
				map.put("comment_id", commentId);
				map.put("content", content);
				map.put("user_id", userId);
				map.put("bbs_cate_id", bbsCateId);
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// comment_id precedes content because 'm' is below 'n'. The order is aid,
				// bbs_cate_id, comment_id, content, secret, t, token, topic_id, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends bbs_cate_id, user_id, topic_id, type and aid. Unlike the other methods, the aid value
	 * comes from the caller rather than from preferences.
	 */
	public static StringRequest deleteTopic(final String bbsCateId,final String userId,final String topicId,final String type,final String aid,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_DELETE_TOPIC);
		return new StringRequest(Method.POST,url,callback,callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("bbs_cate_id", bbsCateId);
				map.put("user_id", userId);
				map.put("topic_id", topicId);
				map.put("type", type);
				// The caller's aid is sent only when ADMIN_CONTENT is "1". Otherwise aid is sent
				// and signed as an empty value, whatever the caller passed.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", aid);
				}else {
					map.put("aid", "");
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// topic_id sorts before type because 'o' is below 'y'. The signed-in order is aid,
				// bbs_cate_id, secret, t, token, topic_id, type, user_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign",sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
			
		};
	}
	
	/**
	 * Sends topic_id, bbs_cate_id, comment_id and aid, with no user_id and no app_id. The user is
	 * identified only through token when one is stored.
	 */
	public static StringRequest deleteComment(final String topicId,final String bbsCateId ,final String commentId,RequestCallback<String> callback){
		String url = ApiUrls.getSocialUrl(ApiEndpoint.CIRCLE_DELETE_PINGLUN);
		return new StringRequest(Method.POST, url, callback, callback){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("topic_id", topicId);
				map.put("bbs_cate_id", bbsCateId);
				map.put("comment_id",commentId);
				// aid is the stored user_id when ADMIN_CONTENT is "1" and is empty otherwise, so a
				// non-admin request still carries aid=.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", ProjectApp.getInstance()).equals("1")) {
					map.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id", ProjectApp.getInstance()));
				}else {
					map.put("aid", "");
				}
				map.put("t", System.currentTimeMillis()+"");
				if(!SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()).equals("")){
					map.put("token", SharedPrefsHelper.getStringOrEmpty("token", ProjectApp.getInstance()));
					map.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", ProjectApp.getInstance()));
				}
				// The signed-in order is aid, bbs_cate_id, comment_id, secret, t, token, topic_id.
				// Signed out, it is aid, bbs_cate_id, comment_id, t, topic_id.
				TreeMap<String, String> tree = new TreeMap<String, String>(map);
				String temp = "";
				for (Entry<String, String> item: tree.entrySet()) {
					temp += item.getKey()+"="+item.getValue();
				}
				String sign = Base64Util.encode(temp+"YOUR_SIGN_SECRET");
				tree.put("sign", sign);
				LogUtil.e("参数", tree.keySet().toString());
				return tree;
			}
			
			// The headers are built fresh for this last request, the same as for all the others.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> mHeaders = new HashMap<String, String>();
				try {
					mHeaders.put("ANDROIDYJY",AppUtil.getAppVersion(ProjectApp.getInstance())+"");
					mHeaders.put("DEVICEID",AppUtil.getDeviceId(ProjectApp.getInstance())+"");
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return mHeaders;
			}
		};
	}
}
