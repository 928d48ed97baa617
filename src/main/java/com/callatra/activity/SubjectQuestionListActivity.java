/*
 * Shows a grid of question ids for one chapter and lets the user open a question or clear or redo
 * that chapter, with behaviour chosen by the "title" extra: "note", "collect", "error" or anything
 * else. The right button opens a confirm dialog; confirming deletes the matching local database
 * rows, posts EventBus strings and sends a Handler message that calls the matching server clear
 * endpoint. Each resume sends message 4, which uploads the queued Submit* answers, notes and
 * favorites in batches and deletes each queue locally only when the server replies with code
 * "200". questionIds and questionAdapter are shared by the loader, the event handler and the item
 * click.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.adapter.QuestionGridAdapter;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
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
 * Relies on BaseActivity to call initData before initViews, because initViews looks up views in
 * the layout that initData sets.
 */
public class SubjectQuestionListActivity extends BaseActivity {
	private TextView titleView;
	private GridView questionGrid;
	private QuestionGridAdapter questionAdapter;
	/**
	 * Ids shown in the grid, in display order; the detail screen gets the whole array plus the
	 * tapped position as an index into it, so both must describe the same list.
	 */
	private long[] questionIds;
	/**
	 * Starts empty and is replaced by the "data" field of a label response with code "200"; it is
	 * forwarded to the detail screen as is.
	 */
	String questionJson = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("subject_name"));
		rightButton.setVisibility(View.VISIBLE);
		// The "title" extra is required here and in every later branch; if it is missing, equals
		// is called on null and throws NullPointerException.
		if (getIntent().getStringExtra("title").equals("note")||getIntent().getStringExtra("title").equals("collect")) {
			// Note and favorite lists offer clearing, and every other mode offers a redo, which
			// matches the branches in initLoadingDialog.
			rightButton.setText("清空");
		}else {
			rightButton.setText("重做");
		}
	}

	/**
	 * 按消息类型分发服务器请求
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Maps message codes to server calls: 0 clears notes, 1 clears favorites, 2 clears
			// wrong answers, 3 clears all answers, 4 uploads pending data and 5 fetches labels.
			// The callbacks run on the thread whose looper the Handler was built with.
			switch (msg.what) {
			case 0:
				addNightMask();
				break;
			case 1:
				initShareTargets();
				break;
			case 2:
				clearAnswersOnServer(true);
				break;
			case 3:
				clearAnswersOnServer(false);
				break;
			case 4:
				uploadPendingData();
				break;
			// Case 5 has no break and falls into default, which only breaks, so the result is the
			// same.
			case 5:
				fetchLabels();
			default:
				break;
			}
			// Returning false passes the message on to Handler.handleMessage, which a plain
			// Handler leaves empty.
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Sent through the handler, so the upload starts after onResume returns, both on first
		// display and when coming back from the detail screen.
		handler.sendEmptyMessage(4);
	}
	
	@Override
	public void initData() {
		// Only sets the layout; the view lookups happen later in initViews.
		setContentView(R.layout.activity_questionlist);
	}

	@Override
	public void initListeners() {
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops taps that come too close together, so a double tap does not open two
				// dialogs.
				if (!ClickUtil.isFastClick()) {
					initLoadingDialog();
				}
			}
		});
		questionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ClickUtil.isFastClick()) {
						Intent intent = new Intent(context,
								SubjectQuestionDetailActivity.class);
						intent.putExtra("position", position);
						// The detail screen gets the current array, so it follows any reload done
						// by onEventMainThread.
						intent.putExtra("list", questionIds);
						intent.putExtra("subject_name", getIntent()
								.getStringExtra("subject_name"));
						intent.putExtra("chapter_name", getIntent()
								.getStringExtra("chapter_name"));
						intent.putExtra("chapter_id", getIntent()
								.getStringExtra("chapter_id"));
						intent.putExtra("json_question_data", questionJson);
						startActivity(intent);
				}
			}
		});
	};

	public void initLoadingDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		// The dialog cannot be dismissed with back or an outside touch, so the user has to pick
		// cancel or ok.
		dialog.setCancelable(false);
		// The prompt text follows the same four-way title split that the ok handler uses.
		if (getIntent().getStringExtra("title").equals("note")) {
			dialog.setMessage("是否确定清空本章节下所有的笔记");
		} else if (getIntent().getStringExtra("title").equals("collect")) {
			dialog.setMessage("是否确定清空本章节下所有收藏的题目");
		} else if (getIntent().getStringExtra("title").equals("error")) {
			dialog.setMessage("是否确定重做本章节下所有的错题");
		} else {
			dialog.setMessage("是否确定重做章节下所有的题");
		}
		// 设置取消的监听
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
                if (getIntent().getStringExtra("title").equals("note")) {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    // Notes and favorites are matched on chapter_id as a string, while the answer
                    // and wrong tables below use Long.parseLong, which throws
                    // NumberFormatException for a non-numeric id.
                    ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder()
                            .where(NotesBeanDao.Properties.Chapter_id.eq(chapter_id))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    handler.sendEmptyMessage(0);
                } else if (getIntent().getStringExtra("title").equals("collect")) {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder()
                            .where(FavoritesBeanDao.Properties.Chapter_id.eq(chapter_id))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    handler.sendEmptyMessage(1);
                } else if (getIntent().getStringExtra("title").equals("error")) {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    // Pending submissions are deleted by the question id of each wrong answer
                    // before the answer rows are bulk-deleted, because the ids can no longer be
                    // queried once those rows are gone.
                    for (AnsweredQuestionBean bean : ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id)), AnsweredQuestionBeanDao.Properties.Is_right.eq("0")).list()) {
                        ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteByKey(bean.getQuestion_id());
                    }
                    ProjectApp.getDaoSession(context)
                            .getAnsweredQuestionBeanDao()
                            .queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id
                                            .eq(Long.parseLong(chapter_id)),
                                    AnsweredQuestionBeanDao.Properties.Is_right.eq("0"))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    // Message 2 sends the server clear with the wrong flag, and that path closes
                    // the activity once the server replies.
                    handler.sendEmptyMessage(2);
                } else {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    List<AnsweredQuestionBean> list = ProjectApp.getDaoSession(context)
                            .getAnsweredQuestionBeanDao()
                            .queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id
                                    .eq(Long.parseLong(chapter_id))).list();
                    // Logs how many answer rows the redo will remove.
                    LogUtil.e(activityName, list.size() + "");
                    for (AnsweredQuestionBean bean : list) {
                        ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteByKey(bean.getQuestion_id());
                    }
                    ProjectApp.getDaoSession(context)
                            .getAnsweredQuestionBeanDao()
                            .queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id
                                    .eq(Long.parseLong(chapter_id)))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    // A full redo also drops the chapter's wrong-question rows, which the
                    // error-mode reload reads from.
                    ProjectApp.getDaoSession(context)
                            .getWrongBeanDao()
                            .queryBuilder()
                            .where(WrongBeanDao.Properties.Chapter_id
                                    .eq(Long.parseLong(chapter_id))).buildDelete().executeDeleteWithoutDetachingEntities();
                    handler.sendEmptyMessage(3);
                }
                // This activity receives "SubjectQuestionClearn" in onEventMainThread and reloads
                // its grid; the second string is for other subscribers.
                EventBus.getDefault().post("SubjectQuestionClearn");
                EventBus.getDefault().post("QuestionSubjectFragment");

                // Refreshes the adapter that is current at this point; the reload triggered by the
                // event above may install a new adapter.
                questionAdapter.notifyDataSetChanged();
            }
        });
		dialog.show();
	}

	/**
	 * Sends chapter_id and user_id to the note clear_batch endpoint and closes the screen both on
	 * a reply and on a failure.
	 */
	protected void addNightMask() {
		AjaxParams params = new AjaxParams();
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		// A missing user_id is sent as an empty string rather than left out.
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",	context));
		HttpUtil.ajaxRequest(context, "http://quiz.example:8026/index.php/Operation/Note/clear_batch", params,
				new AjaxCallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}



					@Override
					public void onSuccess(Object response) {
						handleResponse((String) response);



					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						finish();

					}

					public void handleResponse(String response){
						LogUtil.e(activityName, response);
						try {
							JSONObject object = new JSONObject(response);
							// The code check has no action, so finish runs for any reply, even one
							// that fails to parse as JSON.
							if (object.optString("code").equals("200")) {

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						finish();
					}


				});
	}

	/**
	 * Same flow as the note clear, but for the collection clear_batch endpoint; it always ends by
	 * closing the screen.
	 */
	protected void initShareTargets() {
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",	context));
        params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		HttpUtil.ajaxRequest(context, "http://quiz.example:8026/index.php/Operation/Collection/clear_batch", params,
				new AjaxCallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}



					@Override
					public void onSuccess(Object response) {
						handleResponse((String) response);

					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						finish();
					}

					public void handleResponse(String response){
						LogUtil.e(activityName, response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("code").equals("200")) {

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						finish();


					}


				});
	}
	/**
	 * The wrong flag "1" is sent only when isWrongs is true, so the server is asked to clear only
	 * wrong answers; otherwise it clears all answers for the chapter.
	 */
	protected void clearAnswersOnServer(final boolean isWrongs) {
		AjaxParams params = new AjaxParams();
		params.put("user_id",SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		if (isWrongs) {
			params.put("wrong", "1");
		}


		HttpUtil.ajaxRequest(context, "http://quiz.example:8026/index.php/Operation/Answer/clear_batch", params,
				new AjaxCallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}



					@Override
					public void onSuccess(Object response) {
						handleResponse((String) response);
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only wrong-answer mode closes the screen; a full redo keeps the grid
						// open, and the grid is reloaded by the event.
						if (isWrongs) {
							finish();
						}
					}

					public void handleResponse(String response){
						LogUtil.e(activityName, response);
						if (isWrongs) {
							finish();
						}
					}


				});
	}

	 /**
	  * Loads all three submission queues, and each non-empty queue is posted as its own
	  * independent request. An empty queue sends nothing.
	  */
	 protected void uploadPendingData() {
	 List<SubmitAnsweredQuestionBean> answers = ProjectApp.getDaoSession(context)
	 .getSubmitAnsweredQuestionBeanDao().loadAll();
	 List<SubmitNotesBean> notes = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
	 List<SubmitFavoritesBean> favorites = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();
	 LogUtil.e(activityName, answers.size() + "");
	 LogUtil.e(activityName, notes.size() + "");
	 LogUtil.e(activityName, favorites.size() + "");
	 if (answers.size()>0) {
	 uploadAnswers(answers);
	 }
	 if (notes.size() >0) {
	 uploadNotes(notes);
	 }
	 if (favorites.size() >0) {
	 uploadFavorites(favorites);
	 }
	 }

	 /**
	  * Posts the queued favorites as a JSON array of question ids with an empty cancel field. On
	  * code "200" it deletes exactly the beans that were loaded, so rows queued after the load
	  * stay for the next resume.
	  */
	 private void uploadFavorites(final List<SubmitFavoritesBean> favorites) {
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
	 Map<String, String> params=new HashMap<String, String>();
	 params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",
	 context));
	 params.put("collection", array.toString());
	 params.put("cancel", "");
	 HttpUtil.volleyRequest(context,
	 "http://quiz.example:8026/index.php/Operation/Collection/post_batch", params, new Response.Listener() {

				@Override
				 public void onResponse(Object response, String extra) {
					handleResponse((String) response, extra);
				}
				public void handleResponse(String response, String extra){
		 try {
		 JSONObject object = new JSONObject(response);
		 if (object.optString("code").equals("200")) {
		 // Deletes the captured list inside one transaction, so all the uploaded favorites leave
		 // the queue together.
		 ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteInTx(favorites);
		 }
		 } catch (JSONException e1) {
		 e1.printStackTrace();
		 }
					}
	 }, new Response.ErrorListener() {

	 // Errors are ignored and the queue is left as it is, so the same favorites are sent again on
	 // the next resume.
	 @Override
	 public void onErrorResponse(VolleyError error, String extra) {
	 }
	 });
	 }

	 /**
	  * Same batching as the favorites upload, with each entry carrying question_id and content;
	  * the notes queue is cleared only on code "200".
	  */
	 private void uploadNotes(final List<SubmitNotesBean> notes) {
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
	 Map<String, String> params=new HashMap<String, String>();
	 params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
	 params.put("note",array.toString());
	 HttpUtil.volleyRequest(context, "http://quiz.example:8026/index.php/Operation/Note/post_batch",params,
			 new Response.Listener() {
							@Override
							 public void onResponse(Object response, String extra) {
								handleResponse((String) response, extra);
							}
							public void handleResponse(String response, String extra){
								try {
									JSONObject object = new JSONObject(response);
									if (object.optString("code").equals("200")) {
										ProjectApp.getDaoSession(context)
												.getSubmitNotesBeanDao()
												.deleteInTx(notes);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
	 }, new Response.ErrorListener() {
		 @Override
		 public void onErrorResponse(VolleyError error, String extra) {
		 }
	 });
	 }

	 private void uploadAnswers(final List<SubmitAnsweredQuestionBean> answers) {
		 // Uploads only once the queue reaches the stored limit, which defaults to 1. With a limit
		 // of 5 and 3 pending answers, nothing is sent until two more are queued.
		 int limit = SharedPrefsHelper.getIntPref("submit_answer_limit", context, 1);
		 if (answers.size() >= limit) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < answers.size(); i++) {
				JSONObject object = new JSONObject();
				try {
	 // Each entry carries the chosen answer, question_id and is_right, which is the flag the local
	 // tables use to mark wrong answers as "0".
	 object.put("answer", answers.get(i).getAnswer());
					object.put("question_id",	answers.get(i).getQuestion_id());
	 object.put("is_right", answers.get(i).getIs_right());
	 array.put(i, object);
					} catch (JSONException e) {
						e.printStackTrace();
		 }
	 }
		 Map<String, String> params=new HashMap<String, String>();
		 params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",
		 context));
			params.put("answer", array.toString());
		 HttpUtil.volleyRequest(context,"http://quiz.example:8026/index.php/Operation/Answer/post_batch",params,
				 new Response.Listener() {
				 @Override
					 public void onResponse(Object response, String extra) {
								handleResponse((String) response, extra);
							}
							public void handleResponse(String response, String extra){
								try {
									JSONObject object = new JSONObject(response);
			 if (object.optString("code").equals("200")) {
				 // Deletes only the answers that were sent, so answers queued during the request
				 // stay queued.
				 ProjectApp.getDaoSession(context)
				 .getSubmitAnsweredQuestionBeanDao()
		 .deleteInTx(answers);
			}
		} catch (JSONException e1) {
		e1.printStackTrace();
		}
							}
		} , new Response.ErrorListener() {

		 // A failed request keeps the answers queued for the next resume.
		 @Override
		 public void onErrorResponse(VolleyError error, String extra) {
		 }
		 });
		}

	}

	@Override
	public void initViews() {
		// Read from the intent first, then replaced or confirmed in loadQuestionIds.
		questionIds = getIntent().getLongArrayExtra("list");
		questionGrid = (GridView) findViewById(R.id.questionList_GridView);
		titleView = (TextView) findViewById(R.id.questionList_tv_title);
		titleView.setText(getIntent().getStringExtra("chapter_name"));
		// Must run after the view lookups, because it sets the adapter on questionGrid.
		loadQuestionIds();

	}

	/**
	 * Rebuilds questionIds and installs a new adapter. Note and favorite modes read the local
	 * tables for this chapter, sorted by Cate_num; error mode and the default mode reuse the
	 * intent's "list" array.
	 */
	private void loadQuestionIds() {
		if (getIntent().getStringExtra("title").equals("note")) {
			List<NotesBean> list = ProjectApp.getDaoSession(context)
					.getNotesBeanDao()
					.queryBuilder()
					.where(NotesBeanDao.Properties.Chapter_id
							.eq(getIntent().getStringExtra("chapter_id")))
							.orderAsc(NotesBeanDao.Properties.Cate_num).list();
			// The array is sized to the query result, so an empty chapter gives an empty grid, not
			// null.
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (getIntent().getStringExtra("title").equals("collect")) {
			List<FavoritesBean> list = ProjectApp.getDaoSession(context)
					.getFavoritesBeanDao()
					.queryBuilder()
					.where(FavoritesBeanDao.Properties.Chapter_id
							.eq(getIntent().getStringExtra("chapter_id")))
							.orderAsc(FavoritesBeanDao.Properties.Cate_num).list();
			questionIds = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				questionIds[i] = list.get(i).getQuestion_id();
			}
		} else if (getIntent().getStringExtra("title").equals("error")) {
			questionIds = getIntent().getLongArrayExtra("list");
		} else {
			// Sets the subject name as the title again, the same value onCreate sets.
			setTitleText(getIntent().getStringExtra("subject_name"));
			questionIds = getIntent().getLongArrayExtra("list");
		}
		questionAdapter = new QuestionGridAdapter(context, questionIds,
				"subject");
		questionGrid.setAdapter(questionAdapter);
	}

	/**
	 * Sends token, secret and chapter_id to the label endpoint and stores the "data" field in
	 * questionJson on code "200"; a failure keeps the earlier value.
	 */
	protected void fetchLabels() {
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty(
				"token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",
				context));
		params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
		HttpUtil.ajaxRequest(context, "http://quiz.example:8026/index.php/Operation/Label/get", params,
				new AjaxCallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}



					@Override
					public void onSuccess(Object response) {
						handleResponse((String) response);
					}
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

					public void handleResponse(String response){
						LogUtil.e(activityName, response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optString("code").equals("200")) {
								questionJson = object.optString("data");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}


				});
	}

	/**
	 * 事件监听
	 * */
	@Override
	public void onEventMainThread(String events) {
		// After a clear or redo, error mode rebuilds the ids from the wrong-question table sorted
		// by Cate_num, because the intent's array still holds the old ids; other modes go through
		// loadQuestionIds.
		if (events.equals("SubjectQuestionClearn")) {
			if (getIntent().getStringExtra("title").equals("error")) {
				List<WrongBean> list = ProjectApp.getDaoSession(context)
						.getWrongBeanDao()
						.queryBuilder()
						.where(WrongBeanDao.Properties.Chapter_id
								.eq(getIntent().getStringExtra("chapter_id")))
								.orderAsc(WrongBeanDao.Properties.Cate_num).list();
				questionIds = new long[list.size()];
				for (int i = 0; i < list.size(); i++) {
					questionIds[i] = list.get(i).getQuestion_id();
				}
				// A new adapter is installed rather than the old one being notified, because the
				// adapter was built with the old array.
				questionAdapter = new QuestionGridAdapter(context, questionIds,
						"subject");
				questionGrid.setAdapter(questionAdapter);
			}else {
				loadQuestionIds();
			}

		}
	}

}
