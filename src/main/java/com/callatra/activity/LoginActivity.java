/*
 * Logs a user in with a phone number and password, then copies that account's study data from the
 * server into the local database before closing. A click on the login button is validated and then
 * calls initLoadingDialog, which posts the credentials. A "200" reply saves the profile to shared
 * preferences and starts a chain of three callbacks: favorites, then notes, then answer records.
 * Each step moves on to the next whether it succeeds or fails, and the last step hides the loading
 * dialog and closes the screen. The views are located in initViews, and the listeners and
 * validation depend on those fields being set first.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.WrongBean;
import com.callatra.common.Base64Util;
import com.callatra.common.ClickUtil;
import com.callatra.common.CryptoUtils;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.JPushTagAliasHelper;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import de.greenrobot.event.EventBus;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

// 登录
public class LoginActivity extends BaseActivity {

	/** 忘记密码 */
	private TextView forgetPwdText;
	/** 手机号码输入框 */
	private EditText phoneEdit;
	/** 密码输入框 */
	private EditText pwdEdit;

	/*** 登录、注册按钮 */
	private Button loginButton, registerButton;


	/**
	 * One listener serves all three clickable views and picks the action from the view id, so a
	 * new button must also get a case here.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks that ClickUtil.isFastClick reports as too quick are dropped, so a double tap
			// cannot start two logins.
			if (!ClickUtil.isFastClick()){
				// 点击事件
				switch (view.getId()) {
					case R.id.tv_forget_pwd:// 忘记密码
						Intent mIntent=new Intent();
						mIntent.setClass(context, ForgetPwdPhoneActivity.class);
						// The "type" value of 1 tells the reset-password screen which flow it is
						// being opened for.
						mIntent.putExtra("type",1);
						startActivity(mIntent);
						break;
					case R.id.bt_login:
						// The checks run in order and stop at the first failure, so only one toast
						// is shown per tap.
						if(phoneEdit.getText().toString().trim().equals("")){
							showToastRes(R.string.toast_phone_empty);
						}else if(phoneEdit.getText().toString().trim().length()!=11){

							showToastRes(R.string.toast_check_phone);
						}else if(pwdEdit.getText().toString().trim().equals("")){
							showToastRes(R.string.toast_input_pwd);
						}else if(pwdEdit.getText().toString().trim().length()!=6&&pwdEdit.getText().toString().trim().length()<6||pwdEdit.getText().toString().trim().length()>16){
							showToastRes(R.string.toast_pwd_format);
						}else{
							// Validation passed, so the network login starts here.
							initLoadingDialog();
						}
						break;
					case R.id.bt_register:
						navigateTo(RegisterActivity.class);
						break;
					default:
						break;
				}
			}

		}
	};

	/**
	 * The title is set and the activity_login layout is loaded here. initViews looks its ids up in
	 * that layout.
	 */
	@Override
	public void initData() {


		setTitle(R.string.login_yjy);
		setContentView(R.layout.activity_login);


	}


	/**
	 * These calls need the fields that initViews assigns, otherwise they would dereference null.
	 */
	@Override
	public void initListeners() {


		loginButton.setOnClickListener(clickListener);
		// 注册按钮
		registerButton.setOnClickListener(clickListener);
		// 忘记密码
		forgetPwdText.setOnClickListener(clickListener);
	}

	/**
	 * This screen takes no action on string events.
	 */
	@Override
	public void onEventMainThread(String messageEvent) {



	}

	/**
	 * Each of these ids must exist in activity_login, because the listeners and validation use the
	 * fields without a null check.
	 */
	@Override
	public void initViews() {

		forgetPwdText=(TextView) findViewById(R.id.tv_forget_pwd);
		phoneEdit=(EditText) findViewById(R.id.edt_phone);
		pwdEdit=(EditText) findViewById(R.id.edt_pwd);
		loginButton = (Button)findViewById(R.id.bt_login);
		registerButton = (Button)findViewById(R.id.bt_register);

	}


	/**
	 * Shows the loading message first. It stays up through the whole login and sync chain and is
	 * hidden only on failure or at the end of syncAnswers.
	 */
	protected void initLoadingDialog() {
		showLoadingMessage("正在同步答题记录");
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The phone number is encrypted with a fixed key and a fixed prefix, then
			// Base64-encoded. If encryption throws, the exception is printed and the request is
			// still sent without mobile_desc.
			params.put("mobile_desc", Base64Util.encode(CryptoUtils.encrypt
					("YOUR_16_BYTE_KEY","YOUR_MOBILE_SALT"+phoneEdit.getText().toString().trim())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The password is Base64-encoded without trimming, unlike the checks above, so any spaces
		// around it are sent too.
		params.put("password", Base64Util.encode(pwdEdit.getText().toString()));
		String url="http://political.quizapp.example:8026/index.php/User/Index/login";
		HttpUtil.request(context, url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response,String url) {
						parseLoginResponse(response, url);
					}

					// Reads a JSON reply. Only a "code" string equal to "200" counts as success.
					public void parseLoginResponse(String content,String url) {

						try {
							JSONObject json = new JSONObject(content);
							if (json.optString("code").equals("200")){

								// Both preferences are written with fixed values on every
								// successful login, ahead of the database copy that uses the
								// returned user_id.
								SharedPrefsHelper.setStringPref("login_database_uid","examplecorp",context);
								SharedPrefsHelper.setStringPref("login_database_is_change","1",context);

								//拷贝数据库
								ProjectApp.copySelfDatabase(context,false,json.optJSONObject("data").optString("user_id"));
								// The push alias is the Base64 of a fixed prefix followed by the
								// user_id. The next line logs that same string.
								JPushTagAliasHelper.setAlias(context, Base64Util.encode("YOUR_ALIAS_SALT"+json.optJSONObject("data").optString("user_id")));
								LogUtil.log("cdcdcd", Base64Util.encode("YOUR_ALIAS_SALT"+json.optJSONObject("data").optString("user_id")));

								// grade_time records the login moment in epoch milliseconds.
								SharedPrefsHelper.setLongPref("grade_time",System.currentTimeMillis(),context);
								// Each profile field comes from the "data" object. optString
								// stores an empty string for a missing key instead of failing.
								SharedPrefsHelper.setStringPref("user_id",json.optJSONObject("data").optString("user_id"),context);
								LogUtil.log("uide",json.optJSONObject("data").optString("user_id"));
								SharedPrefsHelper.setStringPref("nickname",json.optJSONObject("data").optString("nickname"),context);
								SharedPrefsHelper.setStringPref("mobile",phoneEdit.getText().toString().trim(),context);
								SharedPrefsHelper.setStringPref("sex",json.optJSONObject("data").optString("sex"),context);
								SharedPrefsHelper.setStringPref("sex_str",json.optJSONObject("data").optString("sex_str"),context);
								SharedPrefsHelper.setStringPref("avatar",json.optJSONObject("data").optString("avatar"),context);
								SharedPrefsHelper.setStringPref("now_major_id",json.optJSONObject("data").optString("now_major_id"),context);
								SharedPrefsHelper.setStringPref("now_major_name",json.optJSONObject("data").optString("now_major_name"),context);
								SharedPrefsHelper.setStringPref("now_id",json.optJSONObject("data").optString("now_id"),context);
								SharedPrefsHelper.setStringPref("now_name",json.optJSONObject("data").optString("now_name"),context);
								SharedPrefsHelper.setStringPref("target_major_id",json.optJSONObject("data").optString("target_major_id"),context);
								SharedPrefsHelper.setStringPref("target_major_name",json.optJSONObject("data").optString("target_major_name"),context);
								SharedPrefsHelper.setStringPref("target_id",json.optJSONObject("data").optString("target_id"),context);
								SharedPrefsHelper.setStringPref("target_name",json.optJSONObject("data").optString("target_name"),context);
								SharedPrefsHelper.setStringPref("exam_time",json.optJSONObject("data").optString("exam_time"),context);
								Log.d("extime",json.optJSONObject("data").optString("exam_time"));
								// token and secret are kept for later requests.
								// handleLoginResponse also receives the token.
								SharedPrefsHelper.setStringPref("token",json.optJSONObject("data").optString("token"),context);
								SharedPrefsHelper.setStringPref("secret",json.optJSONObject("data").optString("secret"),context);
								SharedPrefsHelper.setStringPref("ADMIN_CONTENT", json.optJSONObject("data").optString("admin"), context);
								// unlock arrives as a string and is parsed as a JSON array. An
								// empty or non-array value throws here, and the catch then hides
								// the loading dialog before the events are posted and the sync
								// starts.
								JSONArray ja=new JSONArray(json.optJSONObject("data").optString("unlock"));

								for(int i=0;i<ja.length();i++){

									LogUtil.log("unlck ceshi",ja.optInt(i)+"");
									// Only array positions 1 to 4 are stored, and position 0 and
									// anything past 4 are ignored. For [0,1,0,1,1], unlock_one=1,
									// unlock_two=0, unlock_three=1 and unlock_four=1.
									switch (i) {
										case 1:
											SharedPrefsHelper.setIntPref("unlock_one",ja.optInt(i),context);
											break;
										case 2:
											SharedPrefsHelper.setIntPref("unlock_two",ja.optInt(i),context);
											break;
										case 3:
											SharedPrefsHelper.setIntPref("unlock_three",ja.optInt(i),context);
											break;
										case 4:
											SharedPrefsHelper.setIntPref("unlock_four",ja.optInt(i),context);
											break;
									}

								}


								// These string events let screens that subscribe to them refresh.
								// The loading dialog stays open because the sync chain below still
								// has to run.
								EventBus.getDefault().post("PersonalCenterFragment");
								EventBus.getDefault().post("shipin");
								// Starts the favorites → notes → answers sync with the returned
								// user_id and token.
								handleLoginResponse(json.optJSONObject("data").optString("user_id"),json.optJSONObject("data").optString("token"));
								showToast("登录成功");

							}else{
								// The server rejected the login. The dialog is closed and the
								// server's message is shown, and the user stays on this screen.
								hideLoading();
								showToast(json.optString("message"));
							}



						} catch (Exception e) {
							// A parse failure may have happened after some preferences were
							// already written. Those values stay saved.
							e.printStackTrace();
							hideLoading();
						}

					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String message) {
						// A transport error only hides the dialog, so the user can try again.
						hideLoading();
					}


				});

	}

	/**
	 * First step of the sync chain. It downloads the user's favorites and always hands control to
	 * syncNotes afterwards.
	 */
	protected void handleLoginResponse(final String userId,final String token) {


		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		//同步收藏
		HttpUtil.ajaxRequest(context, "http://political.quizapp.example:8026/index.php/Operation/Collection/get_batch", params,

				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String strResult) {
						parseFavorites(strResult);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					// If the request fails, the favorites are left unchanged and the chain still
					// continues to notes.
					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						syncNotes(userId,token);
					}

					/**
					 * 解析收藏数据
					 */
					public void parseFavorites(String strResult) {

						// A reply whose code is not "200" skips the database work but still
						// reaches syncNotes at the end.
						LogUtil.e(activityName, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							if (json.optString("code").equals("200")) {

								// optString returns an empty string, never null, for a missing
								// key, so this check passes whenever code is "200". The clear runs
								// before the transaction begins, so it is not undone if the
								// inserts fail.
								if (json.optString("data") != null)
									ProjectApp.getDaoSession(context).getFavoritesBeanDao()
											.deleteAll();
								// All inserts share one transaction. On Android, endTransaction
								// commits only if setTransactionSuccessful was called first.
								ProjectApp.getDaoSession(context).getDatabase()
										.beginTransaction();
								JSONArray dataArray = new JSONArray(
										json.optString("data"));
								for (int i = 0; i < dataArray.length(); i++) {

									QuestionInfoBean question = new QuestionInfoBean();

									// The favorite is rebuilt from the local question table found
									// by row id. getLong throws when question_id is missing, which
									// sends control to the catch block.
									question = ProjectApp.getDaoSessionTiKu(context)
											.getQuestionInfoBeanDao()
											.loadByRowId(dataArray.optJSONObject(i).getLong("question_id"));
									// Ids with no local question are skipped silently.
									if (question != null) {

										FavoritesBean favoritesBean = new FavoritesBean(
												question.getQuestion_id(),
												question.getChapter_parent_id(),
												question.getChapter_id(),
												question.getYear(), question.getS_num(),
												question.getNumber_number(),
												question.getUnit());
										ProjectApp.getDaoSession(context)
												.getFavoritesBeanDao()
												.insertOrReplace(favoritesBean);
									}
								}
								ProjectApp.getDaoSession(context).getDatabase()
										.setTransactionSuccessful();
								ProjectApp.getDaoSession(context).getDatabase()
										.endTransaction();

							}
						} catch (Exception e) {
							// Ending the transaction without marking it successful rolls back the
							// inserts. The code after this catch still calls syncNotes.
							if (ProjectApp.getDaoSession(context).getDatabase().inTransaction())
								ProjectApp.getDaoSession(context).getDatabase().endTransaction();
							e.printStackTrace();
							hideLoading();
							finish();
						}

						//同步收藏结束，下面同步笔记
						syncNotes(userId,token);
					}

				});

	}





	/**
	 * Second step. It mirrors the favorites step for notes and always moves on to syncAnswers.
	 */
	protected void syncNotes(final String userId, final String token) {


		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		//同步笔记
		HttpUtil.ajaxRequest(context, "http://political.quizapp.example:8026/index.php/Operation/Note/get_batch", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String strResult) {
						parseNotes(strResult);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					// A failed notes request still lets the chain move on to the answer records.
					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						syncAnswers(userId,token);
					}

					/**
					 * 解析我的笔记数据
					 */
					public void parseNotes(String strResult) {

						LogUtil.e(activityName, strResult);
						try {
							JSONObject json = new JSONObject(strResult);
							if (json.optString("code").equals("200")) { // 请求成功
								// The notes table is cleared whenever code is "200", because
								// optString never returns null.
								if (json.optString("data") != null)
									ProjectApp.getDaoSession(context).getNotesBeanDao()
											.deleteAll();
								ProjectApp.getDaoSession(context).getDatabase()
										.beginTransaction();
								JSONArray dataArray = new JSONArray(
										json.optString("data"));
								for (int i = 0; i < dataArray.length(); i++) {
									QuestionInfoBean question = new QuestionInfoBean();

									question = ProjectApp.getDaoSessionTiKu(context)
											.getQuestionInfoBeanDao()
											.loadByRowId(dataArray.optJSONObject(i).getLong("question_id"));
									if (question != null) {

										// The note text comes from the server row, and every other
										// field comes from the local question.
										NotesBean notesBean = new NotesBean(
												question.getQuestion_id(),
												question.getChapter_parent_id(),
												question.getChapter_id(),
												question.getYear(),
												question.getS_num(),
												question.getNumber_number(),
												dataArray.optJSONObject(i).optString("content"),
												question.getUnit());

										ProjectApp.getDaoSession(context)
												.getNotesBeanDao()
												.insertOrReplace(notesBean);
									}
								}
								ProjectApp.getDaoSession(context).getDatabase()
										.setTransactionSuccessful();
								ProjectApp.getDaoSession(context).getDatabase()
										.endTransaction();

							}
						} catch (Exception e) {
							// The rollback leaves the notes table cleared. The code after this
							// catch still moves on to syncAnswers.
							if (ProjectApp.getDaoSession(context).getDatabase().inTransaction())
								ProjectApp.getDaoSession(context).getDatabase().endTransaction();
							e.printStackTrace();
							hideLoading();
							finish();
						}

						//同步笔记接口结束，下面同步我的答题记录
						syncAnswers(userId,token);
					}

				});

	}

	/**
	 * 同步答题记录
	 */

	protected void syncAnswers(final String userId, final String token) {

		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		//同步答题记录
		HttpUtil.ajaxRequest(context, "http://political.quizapp.example:8026/index.php/Operation/Answer/get_batch", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String strResult) {
				parseAnswers(strResult);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			// On request failure the chain ends here: the dialog is hidden, listening screens are
			// refreshed, the circle broadcast is sent, the activity finishes and the failure
			// message is shown.
			@Override
			public void onFailure(Throwable t, int errorNo,
								  String strMsg) {//接口请求失败时执行
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				EventBus.getDefault().post("QuestionSubjectFragment");
				EventBus.getDefault().post("PersonalCenterFragment");
				CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_MY_CIRCLE_DATA");
				finish();
				showToast(strMsg);
			}


			public void parseAnswers(String strResult) {

				super.onSuccess(strResult);
				LogUtil.e(activityName, strResult);
				try {
					JSONObject json = new JSONObject(strResult);
					if (json.optString("code").equals("200")) { // 请求成功
						// Both tables are cleared together, because the wrong-question list is
						// rebuilt only from these answer records.
						if (json.optString("data") != null){
							ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
							//同时删除错题
							ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
						}
						ProjectApp.getDaoSession(context).getDatabase().beginTransaction();

						// The "data" array is read again on every pass. If "data" is missing or
						// not an array, getJSONArray throws and control goes to the catch block.
						for (int i = 0; i < json.getJSONArray("data").length(); i++) {
							JSONObject AnswerJson=json.getJSONArray("data").optJSONObject(i);
							QuestionInfoBean question = new QuestionInfoBean();

							question = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(AnswerJson.optLong("question_id"));
							if (question != null) {
								// "0" means incorrect and "1" means correct.
								String iscorrect="0";
								// Commas are removed before the comparison, so the answer "A,B"
								// matches the stored answer "AB" and is marked correct. Any
								// mismatch also adds the question to the wrong list.
								if(AnswerJson.optString("answer").replace(",", "").equals(question.getAnswer().replace(",", ""))){
									iscorrect="1";
								}else{
									WrongBean wrongBean=new WrongBean(
											question.getQuestion_id(),
											question.getChapter_parent_id(),
											question.getChapter_id(),
											question.getYear(),
											question.getS_num(),
											question.getNumber_number(),
											question.getUnit());
									ProjectApp.getDaoSession(context).getWrongBeanDao().insertOrReplace(wrongBean);

								}
								// The record keeps the user's raw answer with its commas alongside
								// the correct answer.
								AnsweredQuestionBean answeredQuestionBean=new AnsweredQuestionBean(
										AnswerJson.optLong("question_id"),
										AnswerJson.optString("answer")
										,question.getChapter_parent_id(),
										question.getChapter_id(),
										iscorrect,
										question.getAnswer(),
										question.getNumber(),
										question.getUnit(),
										question.getYear(),
										question.getNumber_number(),
										question.getSubject_name());

								ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao()
										.insertOrReplace(answeredQuestionBean);
							}


						}


						ProjectApp.getDaoSession(context).getDatabase().setTransactionSuccessful();
						ProjectApp.getDaoSession(context).getDatabase().endTransaction();
					}else{
						// A reply whose code is not "200" shows the server's message. The steps
						// after the try block then still close the screen.
						hideLoading();
						showToast(json.optString("message"));
					}




				} catch (Exception e) {
					if (ProjectApp.getDaoSession(context).getDatabase().inTransaction())
						ProjectApp.getDaoSession(context).getDatabase().endTransaction();
					e.printStackTrace();
					hideLoading();
					finish();
				}
				// These steps run after every outcome of the parse: code "200", any other code, or
				// an exception.
				hideLoading();
				EventBus.getDefault().post("QuestionSubjectFragment");
				CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_MY_CIRCLE_DATA");
				finish();

			}

		});




	}



}
