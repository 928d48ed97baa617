/*
 * Settings screen that shows the app version, switches push on or off, opens the intro page, the
 * store rating page and feedback, checks for updates, and runs two server flows. Logout reads
 * pending answer, note and favorite rows from local tables. If there are none, it clears
 * preferences at once, keeping a few keys. Otherwise it uploads each non-empty kind at the same
 * time, and the last success triggers finishIfAllUploaded, which does the same cleanup. The
 * "update answered" button chains downloadFavorites, downloadNotes and downloadAnswers, each
 * starting the next whatever its outcome, and writes server records into the local database.
 */
package com.callatra.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.AppUtil;
import com.callatra.interfaceclass.JPushTagAliasHelper;
import com.callatra.live.im.manager.IMManager;
import com.callatra.net.HttpUtil;
import com.callatra.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 功能/模块：设置
 * <p/>
 *
 */
public class SetActivity extends BaseActivity {

	/**
	 * All six are wired to the shared clickListener, which picks the action by view id.
	 */
	private TextView exitButton, functionIntroButton, toScoreButton,
			feedbackButton,versionsButton,updateAnsweredButton;

	private CheckBox msgCheckBox;
	/**
	 * The three flags record that a kind is done, either because it had no rows or because the
	 * server answered code "200". They are only ever set to true here, so they keep their values
	 * across repeated calls of uploadRecords within this activity.
	 */
	private boolean answersUploaded = false;// 是否答题记录上传完成标记
	private boolean notesUploaded = false;// 是否笔记上传完成标记
	private boolean favoritesUploaded = false;// 是否收藏上传完成标记
	/**
	 * Both fields hold values read just before preferences are cleared during logout, so they can
	 * be written back afterwards.
	 */
	public String questionNewTime;
	public boolean chooseTikuFlag = false;

	/**
	 * The layout set here must already be in place before the findViewById calls in initViews can
	 * find their views.
	 */
	@Override
	public void initData() {
		setTitleText("设置");
		setContentView(R.layout.activity_set);
	}

	@Override
	public void initViews() {
		// If the package lookup throws, the version label keeps its layout text and the error is
		// only logged.
		try {
			TextView versionsText = (TextView) findViewById(R.id.tv_app_version);
			versionsText.setText("版本号\t" + AppUtil.getVersionName(context));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		exitButton = (TextView) findViewById(R.id.tv_exit);
		functionIntroButton = (TextView) findViewById(R.id.tv_function_Introduction);
		toScoreButton = (TextView) findViewById(R.id.tv_to_score);
		feedbackButton = (TextView) findViewById(R.id.tv_feedback);
		versionsButton = (TextView) findViewById(R.id.tv_versions);
		updateAnsweredButton = (TextView) findViewById(R.id.tv_update_answered);

		msgCheckBox = (CheckBox) findViewById(R.id.checkBox_msg);

		// "is_jpush" defaults to true when it has never been stored, so the switch starts checked
		// until the user turns it off.
		if (SharedPrefsHelper.getBooleanPref("is_jpush", true,
				context)) {
			msgCheckBox.setChecked(true);
		} else {
			msgCheckBox.setChecked(false);
		}

	}

	@Override
	public void initListeners() {

		// 消息推送开关
		msgCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The push service and the stored preference change together, so the state
						// restored in initViews matches the user's last choice.
						if (isChecked) {
							// 开启推送
							JPushInterface.resumePush(getApplicationContext());
							SharedPrefsHelper.setBooleanPref("is_jpush",
									true, context);
						} else {
							// 关闭推送
							JPushInterface.stopPush(getApplicationContext());
							SharedPrefsHelper.setBooleanPref("is_jpush",
									false, context);
						}
					}
				});

		exitButton.setOnClickListener(clickListener);
		functionIntroButton.setOnClickListener(clickListener);
		toScoreButton.setOnClickListener(clickListener);
		feedbackButton.setOnClickListener(clickListener);
		updateAnsweredButton.setOnClickListener(clickListener);
		versionsButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // A tap that ClickUtil reports as a fast repeat is dropped, so a double tap cannot
            // start two activities or two sync chains.
            if(ClickUtil.isFastClick()){
                return;
            }
			switch (v.getId()) {

			case R.id.tv_function_Introduction:// 功能介绍
				// WebViewActivity receives the page address and title through the "url" and
				// "title" extras.
				Intent functionIntroIntent = new Intent(context,
						WebViewActivity.class);
				functionIntroIntent.putExtra("url", "http://questions.example:8026/index.php/home/index/introduce");
				functionIntroIntent.putExtra("title", "功能介绍");
				startActivity(functionIntroIntent);
				break;
			case R.id.tv_to_score:// 去评分
				try {

					// The market: scheme asks a store app for this package's page; if no app
					// handles it, startActivity throws and the catch shows an error toast.
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} catch (Exception e1) {
					showToast("评分出错了~");
				}
				break;
			case R.id.tv_feedback:// 意见反馈
				navigateTo(FeedbackActivity.class);
				break;
			case R.id.tv_versions://版本更新
				checkVersion();
				break;
			case R.id.tv_update_answered://更新答题记录
				// Missing values come back as empty strings. Only user_id goes into the download
				// requests; the token is just passed along the chain.
				String userId = SharedPrefsHelper.getStringOrEmpty("user_id", context);
				String token = SharedPrefsHelper.getStringOrEmpty("token", context);
				// Starts the chain favorites, then notes, then answers. The loading message is
				// shown in downloadFavorites' onStart and hidden at the end of downloadAnswers.
				downloadFavorites(userId, token);
				break;
			case R.id.tv_exit:// 退出登录
				// Logout only runs after the user confirms in the dialog.
				confirmLogout();
				break;
			}
		}
	};

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// The loading message stays until the response or error listener calls hideLoading.
		showLoadingMessage("检查中...");
		Map<String, String> map = new HashMap<String, String>();
		try {
			// "y_ct" is sent as a fixed value. If the version code lookup throws, the request is
			// sent without "version".
			map.put("y_ct", "2");
			map.put("version", AppUtil.getVersionCode(this)+"");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.sendRequest(this, "http://versions.example:8000/app/checkVersion", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String errorMsg) {
                try {
                    LogUtil.e("强制更新",response);
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.optString("code");
                    // Only code "200" opens ForceUpdateActivity. Its "data" field is itself a JSON
                    // string, so it is parsed a second time, and optString gives "" for any
                    // missing field. Any other code shows the server's message.
                    if(responseCode.equals("200")){
                        JSONObject data=new JSONObject(obj.optString("data"));
                        String is_force_update=data.optString("is_force_update");
                        String message=data.optString("message");
                        String app_link=data.optString("app_link");
                        Intent intent=new Intent(SetActivity.this,ForceUpdateActivity.class);
                        intent.putExtra("is_force_update",is_force_update);
                        intent.putExtra("message",message);
                        intent.putExtra("app_link",app_link);
                        startActivity(intent);
                    }else {
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a JSON parse failure, so the loading
                // message never stays up after a response.
                hideLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String errorMsg) {
                showToast("请求失败");
                hideLoading();
            }
        });
	}

	/**
	 * 确认退出登录
	 */
	public void confirmLogout() {
		// The dialog can only be closed with its two buttons.
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		dialog.setCancelable(false);// 返回键不能关闭此对话框
		dialog.setOutsideCancelable(false);// 点击外部不能关闭此对话框
		dialog.setMessageText("是否确定退出登录");

		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The string event is posted before any upload starts, so subscribers receive it
				// even if the upload later fails and the user stays logged in.
				dialog.closeDialog();
				EventBus.getDefault().post("huifuyuanzhuang");
				uploadRecords();
			}
		});

		dialog.show();
	}

	/**
	 * 上传答题记录
	 */
	protected void uploadRecords() {
		// Pending local changes sit in three submit tables; loadAll reads every row of each.
		List<SubmitAnsweredQuestionBean> answereds = ProjectApp.getDaoSession(
				context).getSubmitAnsweredQuestionBeanDao().loadAll();
		List<SubmitNotesBean> notes = ProjectApp.getDaoSession(context)
				.getSubmitNotesBeanDao().loadAll();
		List<SubmitFavoritesBean> favorites = ProjectApp.getDaoSession(context)
				.getSubmitFavoritesBeanDao().loadAll();
		LogUtil.e(activityName, answereds.size() + "");
		LogUtil.e(activityName, notes.size() + "");
		LogUtil.e(activityName, favorites.size() + "");
		// With nothing to upload, logout finishes locally without any network call.
		if (answereds.size() == 0 && notes.size() == 0 && favorites.size() == 0) {// 都没有则直接退出
			// Read before clearPrefs so the values survive it. The string literal is the default
			// used when the key was never stored.
			questionNewTime = SharedPrefsHelper.getStringPref(
					"question_new_time", context, "1475136853");// 答案变化标记
			chooseTikuFlag = SharedPrefsHelper.getBooleanPref("is_choose_tiku_117",
					false, context);// 是否选择题库标记
			String url = SharedPrefsHelper.getStringPref("notice_url", this, "");// 通知链接
			long time = SharedPrefsHelper.getLongPref("notice_new_time", this, 0L);// 通知更新时间
			boolean isFirstStart = SharedPrefsHelper.getBooleanPref(
					"firststart", false, context);
			// Only the keys written back below are restored after clearPrefs. This sequence also
			// appears in finishIfAllUploaded, so any change to the kept keys must be made in both
			// places.
			SharedPrefsHelper.clearPrefs(context);
			SharedPrefsHelper.setBooleanPref("firststart", isFirstStart, context);
			SharedPrefsHelper.setStringPref("question_new_time",
					questionNewTime, context);// 答案变化标记
			SharedPrefsHelper.setBooleanPref("is_choose_tiku_117",
					chooseTikuFlag, context);// 是否选择题库标记
			SharedPrefsHelper.setStringPref("login_database_is_change", "1", context);// 刷新数据库标记
			// 将通知链接和通知更新时间重新存入SharedPreferences
			SharedPrefsHelper.setLongPref("notice_new_time", time,this);
			SharedPrefsHelper.setStringPref("notice_url", url, this);
			JPushTagAliasHelper.setAlias(context, "");// 取消设置JPush极光推送别名
			// The five string events tell subscribers elsewhere to reload; this activity's own
			// onEventMainThread does nothing with them.
			EventBus.getDefault().post("QuestionYearFragment");
			EventBus.getDefault().post("QuestionSubjectFragment");
			EventBus.getDefault().post("PersonalCenterFragment");
			EventBus.getDefault().post("question_comment_new");
			EventBus.getDefault().post("circle_comment_new");
			// Logs out of the IM layer, then closes the settings screen.
			IMManager.logout(context, true);
			finish();
		} else {

			showLoadingMessage("正在上传答题记录");
			// The uploads start together and their responses may arrive in any order. A kind with
			// no rows is marked done here so finishIfAllUploaded does not wait for it.
			if (answereds.size() > 0) {// 有答题记录则上传
				uploadAnswers(answereds);
			} else {
				answersUploaded = true;
			}
			if (notes.size() > 0) {// 有笔记记录则上传
				uploadNotes(notes);
			} else {
				notesUploaded = true;
			}
			if (favorites.size() > 0) {// 有收藏记录则上传
				uploadFavorites(favorites);
			} else {
				favoritesUploaded = true;
			}

		}

	}

	/**
	 * Each pending favorite becomes {"question_id": id}. For example, rows 5 and 9 give
	 * [{"question_id":5},{"question_id":9}], sent as the "collection" string together with
	 * user_id.
	 */
	private void uploadFavorites(List<SubmitFavoritesBean> favorites) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < favorites.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("question_id", favorites.get(i).getQuestion_id());
				array.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("collection", array.toString());

		HttpUtil.postRequest(context, "http://questions.example:8026/index.php/Operation/Collection/post_batch", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String t) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.optString("code");
                    // Only code "200" counts as success. On any other code, a parse error or a
                    // network error, the loading message is hidden, a toast is shown and the rows
                    // stay in the local table, so logout does not happen and can be retried.
                    if (responseCode.equals("200")) {
                        favoritesUploaded = true;
                        finishIfAllUploaded();
                    } else {
                        hideLoading();
                        showToast("上传收藏记录失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    hideLoading();
                    showToast("上传收藏记录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMsg) {
                hideLoading();
                showToast("上传收藏记录失败");
            }
        });
	}

	/**
	 * Each pending note becomes {"question_id", "content"} and the whole array is sent as the
	 * "note" parameter.
	 */
	private void uploadNotes(List<SubmitNotesBean> notes) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < notes.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("question_id", notes.get(i).getQuestion_id());
				object.put("content", notes.get(i).getContent());
				array.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("note", array.toString());
		HttpUtil.postRequest(context, "http://questions.example:8026/index.php/Operation/Note/post_batch", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String t) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.optString("code");
                    // A success only sets this kind's flag; finishIfAllUploaded decides whether
                    // all three are done.
                    if (responseCode.equals("200")) {
                        notesUploaded = true;
                        finishIfAllUploaded();
                    } else {

                        hideLoading();
                        showToast("上传笔记记录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    hideLoading();
                    showToast("上传笔记记录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMsg) {
                hideLoading();
                showToast("上传笔记记录失败");
            }
        });
	}

	/**
	 * Each pending answer becomes {"answer", "question_id", "is_right"}, sent as the "answer"
	 * parameter.
	 */
	private void uploadAnswers(
			List<SubmitAnsweredQuestionBean> answeredQuestions) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < answeredQuestions.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("answer", answeredQuestions.get(i).getAnswer());
				object.put("question_id", answeredQuestions.get(i)
						.getQuestion_id());
				object.put("is_right", answeredQuestions.get(i).getIs_right());
				array.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("answer", array.toString());
		HttpUtil.postRequest(context, "http://questions.example:8026/index.php/Operation/Answer/post_batch", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response, String t) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.optString("code");
                    // On a non-"200" code, unlike the other two uploads, the toast shows the
                    // server's own message.
                    if (responseCode.equals("200")) {
                        answersUploaded = true;
                        finishIfAllUploaded();

                    } else {
                        hideLoading();
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    showToast("上传答题记录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String errorMsg) {
                hideLoading();
                showToast("上传答题记录失败");
            }
        });
	}

	/**
	 * Each upload success calls this method, and only the call that finds all three flags true
	 * goes on. Pending tables are emptied only here. If one kind fails, the rows of kinds that
	 * already succeeded stay in their tables, so a retry sends them again.
	 */
	protected void finishIfAllUploaded() {
		if (answersUploaded && favoritesUploaded && notesUploaded) {
			JPushTagAliasHelper.setAlias(context, "");// 取消设置JPush极光推送别名

			// Rows are deleted only after the server has confirmed every kind.
			ProjectApp.getDaoSession(context)
					.getSubmitAnsweredQuestionBeanDao().deleteAll();
			ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao()
					.deleteAll();
			ProjectApp.getDaoSession(context).getSubmitNotesBeanDao()
					.deleteAll();

			// Same save, clear and restore sequence as the empty case in uploadRecords, except
			// that the push alias was already cleared above.
			String url = SharedPrefsHelper.getStringPref("notice_url", this, "");// 通知链接
			long time = SharedPrefsHelper.getLongPref("notice_new_time", this, 0L);// 通知更新时间
			questionNewTime = SharedPrefsHelper.getStringPref(
					"question_new_time", context, "1475136853");// 答案变化标记
			chooseTikuFlag = SharedPrefsHelper.getBooleanPref("is_choose_tiku_117",
					false, context);// 是否选择题库标记

			boolean isFirstStart = SharedPrefsHelper.getBooleanPref(
					"firststart", false, context);
			SharedPrefsHelper.clearPrefs(context);
			SharedPrefsHelper.setBooleanPref("firststart", isFirstStart, context);
			SharedPrefsHelper.setStringPref("question_new_time",
					questionNewTime, context);// 答案变化标记
			SharedPrefsHelper.setBooleanPref("is_choose_tiku_117",
					chooseTikuFlag, context);// 是否选择题库标记
			SharedPrefsHelper.setStringPref("login_database_is_change", "1", context);// 刷新数据库标记

			// 将通知链接和通知更新时间重新存入SharedPreferences
			SharedPrefsHelper.setLongPref("notice_new_time", time,this);
			SharedPrefsHelper.setStringPref("notice_url", url, this);
			EventBus.getDefault().post("QuestionYearFragment");
			EventBus.getDefault().post("QuestionSubjectFragment");
			EventBus.getDefault().post("PersonalCenterFragment");
			EventBus.getDefault().post("question_comment_new");
			EventBus.getDefault().post("circle_comment_new");
			IMManager.logout(context, true);
			finish();
		}
	}

	/**
	 * The server returns a "data" array of {question_id}. Each id is looked up by row id in the
	 * question bank session; ids missing from the local bank are skipped. Matches become
	 * FavoritesBean rows through insertOrReplace, so a repeated sync replaces rows that have the
	 * same key.
	 */
	protected void downloadFavorites(final String userId,final String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpUtil.ajaxRequest(context, "http://questions.example:8026/index.php/Operation/Collection/get_batch", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						LogUtil.e(activityName, t);
						try {
							JSONObject obj = new JSONObject(t);
							String responseCode = obj.optString("code");

							if (responseCode.equals("200")) {
								// All inserts of this batch commit together. If getLong throws on
								// an entry without "question_id", setTransactionSuccessful is
								// skipped and the endTransaction in finally rolls back the whole
								// batch.
								ProjectApp.getDaoSession(context)
										.getDatabase().beginTransaction();// 开启事务
								try {
								JSONArray array = new JSONArray(
										obj.optString("data"));
								for (int i = 0; i < array.length(); i++) {
									QuestionInfoBean unit = new QuestionInfoBean();
									unit =ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(array.optJSONObject(i).getLong("question_id"));
									if(unit != null){
										FavoritesBean aq = new FavoritesBean(unit.getQuestion_id(),
				                                unit.getChapter_parent_id(),unit.getChapter_id(),
				                                unit.getYear(),unit.getS_num(),
				                                unit.getNumber_number(),unit.getUnit());
										ProjectApp.getDaoSession(context)
												.getFavoritesBeanDao().insertOrReplace(aq);
									}
								}
								ProjectApp.getDaoSession(context)
										.getDatabase().setTransactionSuccessful();// 事务成功
								} finally {
								ProjectApp.getDaoSession(context)
										.getDatabase().endTransaction();// 结束事务
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoading();
						}
						// The next step runs whatever happened here, including a non-"200" code,
						// so one failed kind does not stop the others.
						downloadNotes(userId,token);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure also moves on to notes, with no toast at this step.
						downloadNotes(userId,token);

					}

					@Override
					public void onStart() {
						super.onStart();
						// Shown once for the whole chain; the later steps do not show it again.
						showLoadingMessage("正在更新答题记录");
						
					}

				});
	}

	/**
	 * Same flow as downloadFavorites. The note text comes from each JSON entry's "content", while
	 * the other fields come from the local question bank.
	 */
	protected void downloadNotes(final String userId,final String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpUtil.ajaxRequest(context, "http://questions.example:8026/index.php/Operation/Note/get_batch", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						LogUtil.e(activityName, t);
						try {
							JSONObject obj = new JSONObject(t);
							String responseCode = obj.optString("code");

							if (responseCode.equals("200")) {
								ProjectApp.getDaoSession(context)
										.getDatabase().beginTransaction();// 开启事务
								try {
								JSONArray array = new JSONArray(
										obj.optString("data"));
								for (int i = 0; i < array.length(); i++) {
									QuestionInfoBean unit = new QuestionInfoBean();
									unit =ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(array.optJSONObject(i).getLong("question_id"));
									if(unit != null){
										NotesBean aq = new NotesBean(unit.getQuestion_id(),
				                                unit.getChapter_parent_id(),unit.getChapter_id(),
				                                unit.getYear(),unit.getS_num(),
				                                unit.getNumber_number(),array.optJSONObject(i).optString("content"),unit.getUnit());
										ProjectApp.getDaoSession(context)
												.getNotesBeanDao().insertOrReplace(aq);
									}
								}
								ProjectApp.getDaoSession(context)
										.getDatabase().setTransactionSuccessful();// 事务成功
								} finally {
								ProjectApp.getDaoSession(context)
										.getDatabase().endTransaction();// 结束事务
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoading();
						}
						// Continues to answers after any outcome of this step.
						downloadAnswers(userId,token);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						downloadAnswers(userId,token);

					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});
	}

	/**
	 * Here "data" must be a real JSON array, because getJSONArray is used; a missing "data" field
	 * throws inside the transaction and rolls it back. Each answer is graded against the local
	 * bank, then stored as an AnsweredQuestionBean.
	 */
	protected void downloadAnswers(final String userId,final String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		HttpUtil.ajaxRequest(context, "http://questions.example:8026/index.php/Operation/Answer/get_batch", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.e(activityName, t);
						try {
							JSONObject obj = new JSONObject(t);
							String responseCode = obj.optString("code");

							if (responseCode.equals("200")) {
								ProjectApp.getDaoSession(context)
										.getDatabase().beginTransaction();// 开启事务
								try {
								for (int i = 0; i < obj.getJSONArray("data")
										.length(); i++) {
									JSONObject jsobj = obj
											.getJSONArray("data")
											.optJSONObject(i);
									QuestionInfoBean unit = new QuestionInfoBean();
									unit =ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(jsobj.optLong("question_id"));
									
									if(unit!=null){
										String is_right="";
									// Commas are removed on both sides before comparing. For
									// example, "A,B" and "AB" both become "AB" and count as right,
									// but "B,A" becomes "BA" and counts as wrong, so letter order
									// still matters.
									if(jsobj.optString("answer").replace(",", "").equals(unit.getAnswer().replace(",", ""))){
										is_right="1";
									}else{
										is_right="0";
										
										
										// Only wrong answers add a WrongBean row; a right answer
										// leaves any earlier WrongBean for that question in place.
										WrongBean aq = new WrongBean(
												unit.getQuestion_id(), unit.getChapter_parent_id(), unit.getChapter_id(), 
												unit.getYear(), unit.getS_num(),
												unit.getNumber_number(),
												unit.getUnit());

										ProjectApp.getDaoSession(context)
												.getWrongBeanDao().insertOrReplace(aq);
										
									}
									
									
									// The question id and given answer come from the server; the
									// chapter, correct answer and display fields come from the
									// bank row.
									AnsweredQuestionBean aq = new AnsweredQuestionBean(
										jsobj.optLong("question_id"),
										jsobj.optString("answer"),
				                        unit.getChapter_parent_id(),unit.getChapter_id(),
				                        is_right,unit.getAnswer(),unit.getNumber(),
				                        unit.getUnit(),unit.getYear(),
				                        unit.getNumber_number(),unit.getSubject_name()
				                        
				                        );
									ProjectApp.getDaoSession(context)
											.getAnsweredQuestionBeanDao()
											.insertOrReplace(aq);
									}
								}
								ProjectApp.getDaoSession(context)
										.getDatabase().setTransactionSuccessful();// 事务成功
								} finally {
								ProjectApp.getDaoSession(context)
										.getDatabase().endTransaction();// 结束事务
								}
		
								// Reached only when the code is "200" and no exception escaped the
								// transaction.
								showToast("更新成功");
							} else {

								hideLoading();
								showToast(obj.optString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoading();
						}
						// Runs on every completed response, so the three screens reload whether or
						// not anything was stored.
						hideLoading();
						EventBus.getDefault().post("QuestionYearFragment");
						EventBus.getDefault().post("QuestionSubjectFragment");
						EventBus.getDefault().post("PersonalCenterFragment");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						// On a network failure, loading is hidden and the same three reload events
						// are sent, followed by the library's error message.
						hideLoading();
						EventBus.getDefault().post("QuestionYearFragment");
						EventBus.getDefault().post("QuestionSubjectFragment");
						EventBus.getDefault().post("PersonalCenterFragment");
						showToast(strMsg);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

				});

	}

	/**
	 * This screen takes no action on any string event it receives.
	 */
	@Override
	public void onEventMainThread(String event) {
		
	}
}
