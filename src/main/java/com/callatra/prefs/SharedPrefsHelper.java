package com.callatra.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callatra.activity.purchase.beans.ProductInfo;
import com.callatra.bean.GufenQuestionBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsHelper
{

	private static final String PREFS_NAME = "vcyber_ini";

	public static int getIntPref(String key, Context context, int def)
	{
		return getPrefs(context).getInt(key, def);
	}


	public static void setIntPref(String key, int val, Context context)
	{
		Editor editor = getPrefs(context).edit();
		editor.putInt(key, val);

		editor.commit();
	}



	public static void setStringPref(String key, String val, Context context)
	{
		Editor editor = getPrefs(context).edit();
		editor.putString(key, val);
		editor.commit();
	}

	public static void setBooleanPref(String key, boolean val, Context context)
	{
		Editor editor = getPrefs(context).edit();
		editor.putBoolean(key, val);

		editor.commit();
	}


	public static Long getLongPref(String key, Context context, Long defaultValue)
	{
		return getPrefs(context).getLong(key, defaultValue);
	}


	public static void setLongPref(String key, Long val, Context context)
	{
		Editor editor = getPrefs(context).edit();
		editor.putLong(key, val);

		editor.commit();
	}

	public static String getStringPref(String key, Context context, String def)
	{
		return getPrefs(context).getString(key, def);
	}


	public static String getStringOrEmpty(String prefKey, Context mContext)
	{
		return getStringPref(prefKey, mContext, "");
	}


	public static boolean getBooleanPref(String key, boolean def, Context context)
	{
		return getPrefs(context).getBoolean(key, def);
	}

	private static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	
	public static void setFloatPref(String key, float val, Context context)
	{
		Editor editor = getPrefs(context).edit();
		editor.putFloat(key, val);

		editor.commit();
	}

	
	public static float getFloatPref(String key, Context context )
	{
		return getPrefs(context).getFloat(key, 0.6f);
	}
	public static float getFloatOrDefault(String key, Context context, float def )
	{
		return getPrefs(context).getFloat(key, def);
	}

	/**
	 * 删除SharedPref
     */
	public static void removePref(String key,Context context){
		Editor editor = getPrefs(context).edit();
		editor.remove(key);
		editor.commit();
	}



	/**
	 * Saves the list to the shared preferences under the key
	 * @param context The context to use for getting the shared preferences instance
	 * @param key The name of the shared prefrences item to store
	 * @param lst The map list to serialize to json and store
	 */
	public static void saveMapList(final Context context, final String key,
								   final List<Map<String, String>> lst) {
		JSONArray jList = new JSONArray();
		for(int i=0;i<lst.size();i++){
			JSONObject jItem = new JSONObject();
			for (Iterator<Map.Entry<String, String>> iter = lst.get(i).entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				try {
					jItem.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					continue;
				}
			}
			jList.put(jItem);
		}
		final SharedPreferences prefs = context.getSharedPreferences("finals", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, jList.toString());
		editor.commit();
	}


	/**
	 * Given the shared preferences key, this returns the extracted and deserialized map list
	 * @param context The context to use for getting the shared preferences
	 * @param key The key to retrieve the json for from the shared preferences
	 */
	public static List<Map<String, String>> loadMapList(final Context context,
														final String key) {
		List<Map<String, String>> lst = new ArrayList<Map<String, String>>();
		final SharedPreferences prefs = context.getSharedPreferences(
				"finals", Context.MODE_PRIVATE);
		final String jsonStr = prefs.getString(key, ""); // get string from shared prefs
		try {
			final JSONArray jList = new JSONArray(jsonStr);
			for (int i = 0; i < jList.length(); ++i) {
				final JSONObject json = jList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				final JSONArray jKeys = json.names();
				if (jKeys != null) {
					for (int j = 0; j < jKeys.length(); ++j) {
						final String k = jKeys.getString(j);
						final String v = json.getString(k);
						map.put(k, v);
					}
				}
				lst.add(map);
			}
		} catch (JSONException e) {
			return lst;
		}
		return lst;
	}


	/**
	 * Saves the list to the shared preferences under the key
	 * @param context The context to use for getting the shared preferences instance
	 * @param key The name of the shared prefrences item to store
	 * @param  data The question list to serialize to json and store
	 */
	public static void saveQuestionList(final Context context, final String key, final List<GufenQuestionBean> data){
		Gson gson=new Gson();
		String hisJson=gson.toJson(data);
		final SharedPreferences prefs = context.getSharedPreferences("cailiao", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, hisJson.toString());
		editor.commit();
	}


	/**
	 * Given the shared preferences key, this returns the extracted and deserialized question list
	 * @param context The context to use for getting the shared preferences
	 * @param key The key to retrieve the json for from the shared preferences
	 */
	public static List<GufenQuestionBean> loadQuestionList(final Context context,final String key){
		List<GufenQuestionBean> lst = new ArrayList<GufenQuestionBean>();
		final SharedPreferences prefs = context.getSharedPreferences("cailiao", Context.MODE_PRIVATE);
		final String jsonStr = prefs.getString(key, "[]"); // get string from shared prefs

		try {

			Type listType = new TypeToken<List<GufenQuestionBean>>(){}.getType();
 			Gson gson = new Gson();
			lst=gson.fromJson(jsonStr, listType);

		} catch (Exception e) {
			return lst;
		}
		return lst;
	}


	/**
	 * Saves the list to the shared preferences under the key
	 * @param context The context to use for getting the shared preferences instance
	 * @param key The name of the shared prefrences item to store
	 * @param lst The product list to serialize to json and store
	 */
	public static void putProductList(final Context context, final String key,
								   final List<ProductInfo> lst) {
		String productGson=new Gson().toJson(lst);
		final SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, productGson.toString());
		editor.commit();
	}


	/**
	 * Given the shared preferences key, this returns the extracted and deserialized product list
	 * @param context The context to use for getting the shared preferences
	 * @param key The key to retrieve the json for from the shared preferences
	 */
	public static List<ProductInfo> getProductList(final Context context,
														final String key) {
		List<ProductInfo> lst = new ArrayList<ProductInfo>();
		final SharedPreferences prefs = context.getSharedPreferences(
				"", Context.MODE_PRIVATE);
		final String jsonStr = prefs.getString(key, "[]"); // get string from shared prefs
		try {

			Type listType = new TypeToken<List<ProductInfo>>(){}.getType();
			Gson gson = new Gson();
			lst=gson.fromJson(jsonStr, listType);
		} catch (Exception e) {
			return lst;
		}
		return lst;
	}

	/**
	 * 清空存储的SharedPrefs
     */
	public static void clearPrefs(final Context context){
		Editor editor = getPrefs(context).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Saves the map of strings as a JSON object
	 */
	public static void saveMap(final Context appCtx, final String prefsKey, final Map<String, String> map) {
		String json=null;
		JSONObject jItem  = new JSONObject();
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter
				.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			try {
				jItem.put(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				continue;
			}
		}
		json=jItem.toString();
		final SharedPreferences prefs = getPrefs(appCtx);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefsKey, json);
		editor.commit();
	}
	/**
	 * Retrieves the map of strings
	 */
	public static Map<String, String> loadMap(final Context appCtx, final String prefsKey) {
		String json = "";	// The default is not to provide any default map
		Map<String,String> map = new HashMap<String,String> ();
		final String jsonStr = getPrefs(appCtx).getString(prefsKey, json);
		// If we have a json string, then attempt to decode it else return the empty map
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject json2=new JSONObject(jsonStr);
				final JSONArray jKeys = json2.names();
				if (jKeys == null) return map;
				for (int i = 0; i < jKeys.length(); ++i) {
					final String k = jKeys.getString(i);
					final String v = json2.getString(k);
					map.put(k, v);
				}
			} catch (JSONException e) {
			}
		}
		return map;
	}

	// The same members under the other names that the callers use.

	public static String getString(String key, Context context, String def) {
		return getStringPref(key, context, def);
	}

	public static String getString(String key, Context context) {
		return getStringOrEmpty(key, context);
	}

	public static String getStringPref(String key, Context context) {
		return getStringOrEmpty(key, context);
	}

	public static void setString(String key, String val, Context context) {
		setStringPref(key, val, context);
	}

	public static void putString(String key, String val, Context context) {
		setStringPref(key, val, context);
	}

	public static boolean getBoolean(String key, boolean def, Context context) {
		return getBooleanPref(key, def, context);
	}

	public static void setBoolean(String key, boolean val, Context context) {
		setBooleanPref(key, val, context);
	}

	public static void putBoolean(String key, boolean val, Context context) {
		setBooleanPref(key, val, context);
	}

	public static void putBooleanPref(String key, boolean val, Context context) {
		setBooleanPref(key, val, context);
	}

	public static int getInt(String key, Context context, int def) {
		return getIntPref(key, context, def);
	}

	public static void putInt(String key, int val, Context context) {
		setIntPref(key, val, context);
	}

	public static Long getLong(String key, Context context, Long defaultValue) {
		return getLongPref(key, context, defaultValue);
	}

	public static void putLong(String key, Long val, Context context) {
		setLongPref(key, val, context);
	}

	public static void putMap(final Context appCtx, final String prefsKey, final Map<String, String> map) {
		saveMap(appCtx, prefsKey, map);
	}

	public static void clear(final Context context) {
		clearPrefs(context);
	}
}
