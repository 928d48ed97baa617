/*
 * Shows a swipeable series of questions, passed as an id array in the launching intent, with a
 * toolbar that comments on, annotates, favorites or shares the question on screen. The field
 * position tracks the visible page, and every toolbar action and most handler messages index
 * questionIds with it. Per-question counters for comments, right and wrong answers and favorites
 * live in a local statistics table. saveStatistics fills that table from a server reply or an
 * intent extra, the messageHandler codes bump it locally, and the pager adapter is then told to
 * redraw. Comments, labels and favorite clears go to the server with a token and secret or a user
 * id read from shared preferences, while notes and favorites are read from the local DAO session.
 */
package com.callatra.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.example.psygarden.activity.CommentMeActivity;
import com.callatra.ProjectApp;
import com.callatra.adapter.LableAdapter;
import com.callatra.adapter.MyviewPagerAdapter;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.LableBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionDataStatisticsBean;
import com.callatra.bean.QuestionDataStatisticsBeanDao;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.ShareConstants;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.FirstAnswerDialog;
import com.callatra.widget.InputDialog;
import com.callatra.widget.ShareDialog;
import com.callatra.widget.ViewPagerCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectQuestionDetailActivity extends BaseActivity {

	/**
	 * Ids of the questions shown as pages, in pager order, so a page index maps directly to an id
	 * here.
	 */
	private long[] questionIds;
	List<SHARE_MEDIA> shareMediaList = new ArrayList<SHARE_MEDIA>();
	/**
	 * Index of the visible page: it starts from the intent extra and is updated in onPageSelected.
	 * Toolbar actions, popups and counter updates all act on questionIds at this index.
	 */
	private int position = 0;
	private ViewPagerCompat viewPager;
	private MyviewPagerAdapter pagerAdapter;
	/**
	 * Statistics rows handed to the pager adapter. saveStatistics replaces this list with a fresh
	 * query, so code that needs the current rows must read the field again rather than keep an
	 * older reference.
	 */
	private List<QuestionDataStatisticsBean> statisticsList = new ArrayList<>();

	private Button commentButton;
	private ImageView editButton, collectButton, shareButton, commentMsgButton;
	/**
	 * Reads the start page and the id array before the layout is set. initViews needs questionIds
	 * to build the adapter, so this must run before it.
	 */
	@Override
	public void initData() {
		position = getIntent().getIntExtra("position", 0);
		questionIds = getIntent().getLongArrayExtra("list");
		// 禁止滑动返回
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_questiondetails);

	}

	/**
	 * Wires every toolbar button to one shared listener and keeps the toolbar icons in step with
	 * the pager. It dereferences the views found in initViews, so it must run after that method.
	 */
	@Override
	public void initListeners() {
		commentButton.setOnClickListener(toolbarClickListener);
		editButton.setOnClickListener(toolbarClickListener);
		collectButton.setOnClickListener(toolbarClickListener);
		shareButton.setOnClickListener(toolbarClickListener);
		commentMsgButton.setOnClickListener(toolbarClickListener);

		viewPager.setOnStatusCallback(new IntCallback() {

			@Override
			public void onStatus(int result) {
				// The pager reports status codes here; only code 1 shows a last-question toast,
				// and only when the intent carries no "from" extra.
				switch (result) {
					case 0:

						break;

					case 1:

						if (getIntent().getStringExtra("from") == null) {
							showToast("已为最后一题");
						}
						break;
				}
			}
		});

		// Every page change moves position and redraws the note and favorite icons from the local
		// DAO. Otherwise they would keep showing the state of the previous question.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				position = arg0;
				NotesBean notesBean = ProjectApp.getDaoSession(context).getNotesBeanDao().load(questionIds[arg0]);
				FavoritesBean favoritesBean = ProjectApp.getDaoSession(context).getFavoritesBeanDao().load(questionIds[arg0]);
				if (notesBean == null) {
					editButton.setBackgroundResource(R.drawable.btn_edit);
				} else {
					editButton.setBackgroundResource(R.drawable.btn_edited);
				}
				if (favoritesBean == null) {
					collectButton.setBackgroundResource(R.drawable.icon_collect_no);
				} else {
					collectButton.setBackgroundResource(R.drawable.icon_collect_yes);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Posts a comment on the current question through Volley. On code "200" it sends message 5 so
	 * the local comment count goes up by one. The server message is toasted whether or not the
	 * post succeeded.
	 */
	private void postComment(String content) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
		params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
		params.put("question_id", questionIds[position] + "");
		params.put("content", content);
		showLoadingMessage("发布中");
		HttpUtil.requestVolley(context, "http://api.example:8026/index.php/Operation/Comment/post", params, new Response.Listener() {

			@Override
			public void onResponse(Object response, String tag) {
				handleResult((String) response, tag);
			}

			// hideLoading sits after the try/catch so the loading dialog also closes when the
			// reply is not valid JSON.
			public void handleResult(String result, String tag) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
						messageHandler.sendEmptyMessage(5);
					}
					showToast(object.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideLoading();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideLoading();
			}
		});
	}

	/**
	 * toolbar 的一些点击事件
	 */
	View.OnClickListener toolbarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Drops clicks that ClickUtil reports as too fast, so a double tap cannot toggle a
			// favorite twice or open two dialogs.
			if (ClickUtil.isFastClick()) {
				return;
			}
			// Loaded once for any button, but only the favorite branch uses it, to copy the
			// chapter, year and number fields into the new FavoritesBean.
			QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionIds[position]);
			switch (v.getId()) {
				// Opening the comments-to-me screen clears the new-comment flag, broadcasts the
				// same key other screens listen for, and resets the icon before the activity
				// starts.
				case R.id.questiondetails_btn_centerMsg:
					SharedPrefsHelper.setBooleanPref("question_comment_new", false, context);
					EventBus.getDefault().post("question_comment_new");
					commentMsgButton.setBackgroundResource(R.drawable.question_msg);
					Intent mintent = new Intent(context, CommentMeActivity.class);
					mintent.putExtra("title", "评论我");
					mintent.putExtra("user_id", "0");
					mintent.putExtra("to_user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
					startActivity(mintent);
					break;
				case R.id.btn_comment://评论

					// Commenting and sharing are both gated on checkLoggedIn; the dialog's result
					// goes straight to postComment or shareQuestion.
					if (checkLoggedIn()) {
						new InputDialog(context, new StringCallback() {

							@Override
							public void onResult(String result) {
								postComment(result);
							}
						}).show();
					}
					break;
				case R.id.questiondetails_btn_share:// 分享功能
					if (checkLoggedIn()) {
						new ShareDialog(context, new IntCallback() {

							@Override
							public void onStatus(int result) {
								shareQuestion(result);
							}
						}).show();
					}

					break;

				case R.id.questiondetails_btn_collect://收藏

					// Toggles the favorite. A FavoritesBean and a SubmitFavoritesBean are added or
					// removed together under the same question id. Message 7 (added) or 6
					// (removed) then adjusts the stored favorite count for this question.
					FavoritesBean favoritesBean = ProjectApp.getDaoSession(context).getFavoritesBeanDao().load(questionIds[position]);
					if (favoritesBean == null) {
						favoritesBean = new FavoritesBean(questionInfoBean.getQuestion_id(), questionInfoBean.getChapter_parent_id(), questionInfoBean.getChapter_id(), questionInfoBean.getYear(), questionInfoBean.getS_num(), questionInfoBean.getNumber_number(), questionInfoBean.getUnit());
						ProjectApp.getDaoSession(context).getFavoritesBeanDao().insertOrReplace(favoritesBean);
						ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().insertOrReplace(new SubmitFavoritesBean(questionIds[position]));
						showToast("收藏成功");
						collectButton.setBackgroundResource(R.drawable.icon_collect_yes);
						messageHandler.sendEmptyMessage(7);
					} else {
						ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteByKey(questionIds[position]);
						ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteByKey(questionIds[position]);
						showToast("取消收藏成功");
						collectButton.setBackgroundResource(R.drawable.icon_collect_no);
						messageHandler.sendEmptyMessage(6);
					}
					EventBus.getDefault().post("SubjectQuestionClearn");
					break;
				case R.id.questiondetails_btn_edit:
					// An existing note opens a read-only popup that offers editing; without a note
					// it goes straight to EditNoteActivity for the current question id.
					NotesBean notesBean = ProjectApp.getDaoSession(context).getNotesBeanDao().load(questionIds[position]);
					if (notesBean != null) {
						showNotePopup(notesBean.getContent());
					} else {
						Intent intent = new Intent(context, EditNoteActivity.class);
						intent.putExtra("question_id", questionIds[position]);
						startActivity(intent);
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Main-thread dispatcher for UI and counter updates, keyed by msg.what. The activity posts
	 * codes 1, 2, 5, 6 and 7 itself; the handler is also given to the pager adapter in initViews,
	 * so that holder can post messages too. Code 3 takes the page index in arg1, and code 4 takes
	 * "1" in obj for a right answer and anything else for a wrong one.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Same icon refresh as onPageSelected, run once after setup for the start
					// page; the first-answer dialog appears only when its preference flag is true.
					NotesBean notesBean = ProjectApp.getDaoSession(context).getNotesBeanDao().load(questionIds[position]);
					FavoritesBean favoritesBean = ProjectApp.getDaoSession(context).getFavoritesBeanDao().load(questionIds[position]);
					if (notesBean == null) {
						editButton.setBackgroundResource(R.drawable.btn_edit);
					} else {
						editButton.setBackgroundResource(R.drawable.btn_edited);
					}
					if (favoritesBean == null) {
						collectButton.setBackgroundResource(R.drawable.icon_collect_no);
					} else {
						collectButton.setBackgroundResource(R.drawable.icon_collect_yes);
					}
					if (SharedPrefsHelper.getBooleanPref("is_show_frist_answer", false, context)) {
						new FirstAnswerDialog(context).show();
					}
					break;

				case 2://加载数据
					// An empty json_question_data extra means the statistics must be fetched: by
					// question id when there is a single question, otherwise by the chapter_id
					// extra. Any other value is parsed directly as the statistics array.
					if (getIntent().getStringExtra("json_question_data").equals("")) {
						if (questionIds.length == 1) {
							loadChapterLabels(questionIds[0] + "", "");
						} else {
							loadChapterLabels("", getIntent().getStringExtra("chapter_id"));
						}
					} else {
						saveStatistics(getIntent().getStringExtra("json_question_data"));
					}
					break;
				case 3:
					loadLabels(msg.arg1);
					break;
				case 4:
					// Counters change only after statistics have been loaded. Each try block
					// treats a null counter as zero, so null becomes 1 and 4 becomes 5; all_
					// counts and the user's own counts are bumped together.
					if (statisticsList != null && statisticsList.size() > 0) {
						if (msg.obj.equals("1")) {
							QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
							if (questionDataStatisticsBean != null) {
								try {
									if (questionDataStatisticsBean.getAll_right_count() != null) {
										questionDataStatisticsBean.setAll_right_count(questionDataStatisticsBean.getAll_right_count() + 1);
									} else {
										questionDataStatisticsBean.setAll_right_count(1);
									}

								} catch (Exception e) {
								}
								try {
									if (questionDataStatisticsBean.getRight_count() != null) {
										questionDataStatisticsBean.setRight_count(questionDataStatisticsBean.getRight_count() + 1);
									} else {
										questionDataStatisticsBean.setRight_count(1);
									}

								} catch (Exception e) {

								}
								ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
							}

						} else {
							QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
							if (questionDataStatisticsBean != null) {
								try {
									if (questionDataStatisticsBean.getAll_wrong_count() != null) {
										questionDataStatisticsBean.setAll_wrong_count(questionDataStatisticsBean.getAll_wrong_count() + 1);

									} else {
										questionDataStatisticsBean.setAll_wrong_count(1);
									}

								} catch (Exception e) {

								}
								try {
									if (questionDataStatisticsBean.getWrong_count() != null) {
										questionDataStatisticsBean.setWrong_count(questionDataStatisticsBean.getWrong_count() + 1);
									} else {
										questionDataStatisticsBean.setWrong_count(1);
									}

								} catch (Exception e) {
								}
								ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
							}
						}

						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}
					break;
				case 5:
					// A new comment adds one to the stored comment_count of the current question,
					// then the adapter is redrawn.
					if (statisticsList != null && statisticsList.size() > 0) {
						QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
						if (questionDataStatisticsBean != null) {
							questionDataStatisticsBean.setComment_count(questionDataStatisticsBean.getComment_count() + 1);
							ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
						}
						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}
					break;

				case 6:
					// Un-favoriting also sends the clear_batch request. The stored favorite count
					// is a string: "0" stays "0", "3" becomes "2", and a value that cannot be read
					// or parsed falls into the catch and becomes "0".
					initLoadingDialog();
					if (statisticsList != null && statisticsList.size() > 0) {
						QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
						if (questionDataStatisticsBean != null) {
							try {
								if (questionDataStatisticsBean.getCollection().equals("0")) {
									questionDataStatisticsBean.setCollection("0");
								} else if (questionDataStatisticsBean.getCollection() != null && !questionDataStatisticsBean.getCollection().equals("")) {
									questionDataStatisticsBean.setCollection(Integer.parseInt(questionDataStatisticsBean.getCollection()) - 1 + "");
								}
							} catch (Exception e) {
								questionDataStatisticsBean.setCollection("0");
							}

							ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);

						}
						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}
					break;

				case 7:
					if (statisticsList != null && statisticsList.size() > 0) {
						QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
						if (questionDataStatisticsBean != null) {
							try {
								// Mirror of code 6: "0" becomes "1", "3" becomes "4", and an
								// unreadable or non-numeric value becomes "1".
								if (questionDataStatisticsBean.getCollection().equals("0")) {
									questionDataStatisticsBean.setCollection("1");
								} else if (questionDataStatisticsBean.getCollection() != null && !questionDataStatisticsBean.getCollection().equals("")) {
									questionDataStatisticsBean.setCollection(Integer.parseInt(questionDataStatisticsBean.getCollection()) + 1 + "");
								}
							} catch (Exception e) {
								questionDataStatisticsBean.setCollection("1");
							}
							ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
						}
						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}
					break;
			}

		}
	};

	/**
	 * Reports the outcome of a share back to the user as a toast: cancelled, the error's message,
	 * or success.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("用户取消分享");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast(t.getMessage());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
			if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.TENCENT) {

			}

		}
	};

	/**
	 * Finds the toolbar views and restores the new-comment icon from preferences. It builds the
	 * pager on questionIds, jumps to the start page, then queues message 1 (icons) and message 2
	 * (load statistics). Both run after this method returns, in that order.
	 */
	@Override
	public void initViews() {
		TextView title_tv = (TextView) findViewById(R.id.questiondetails_tv_title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(getIntent().getStringExtra("chapter_name"));
		setTitleText(getIntent().getStringExtra("subject_name"));
		commentButton = (Button) findViewById(R.id.btn_comment);
		editButton = (ImageView) findViewById(R.id.questiondetails_btn_edit);
		collectButton = (ImageView) findViewById(R.id.questiondetails_btn_collect);
		shareButton = (ImageView) findViewById(R.id.questiondetails_btn_share);
		commentMsgButton = (ImageView) findViewById(R.id.questiondetails_btn_centerMsg);
		if (SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)) {
			commentMsgButton.setBackgroundResource(R.drawable.question_msg_new);
		}
		viewPager = (ViewPagerCompat) findViewById(R.id.questiondetails_viewPager);
		pagerAdapter = new MyviewPagerAdapter(context, questionIds, statisticsList, "subject", messageHandler);
		// Keeps one page on each side of the current one alive, so neighbouring questions are
		// already built when swiped to.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		messageHandler.sendEmptyMessage(1);
		messageHandler.sendEmptyMessage(2);

	}

	/**
	 * Sends a clear_batch request with the user id and the current question id; it runs from
	 * handler code 6 when a favorite is removed. The reply is only logged.
	 */
	protected void initLoadingDialog() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		ajaxParams.put("question_id", questionIds[position] + "");
		HttpUtil.requestAjax(context, "http://api.example:8026/index.php/Operation/Collection/clear_batch", ajaxParams, new AjaxCallBack() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}

			public void handleResult(String result) {
				LogUtil.e(activityName, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Labels of the last get_label reply. The label popup's adapter, its tap handler and its
	 * commit button all read and change this one list.
	 */
	private List<LableBean> lableBeans;

	private PopupWindow labelPopup;

	private PopupWindow notePopup;

	/**
	 * Fetches the labels for the question at the given page index, which is passed in from
	 * msg.arg1 and shadows the position field. A "200" reply rebuilds lableBeans from the data
	 * array and opens the label popup; a spinner covers the request.
	 */
	private void loadLabels(final int position) {
		final AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		ajaxParams.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		ajaxParams.put("question_id", questionIds[position] + "");
		HttpUtil.requestAjax(context, "http://api.example:8026/index.php/Operation/Label/get_label", ajaxParams, new AjaxCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}

			public void handleResult(String result) {
				LogUtil.e(activityName, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
						JSONArray jsonArray = new JSONArray(object.optString("data"));
						lableBeans = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							LableBean lableBean = new LableBean();
							lableBean.setCount(jsonArray.optJSONObject(i).optInt("count"));
							lableBean.setLabel_id(jsonArray.optJSONObject(i).optInt("label_id"));
							lableBean.setTitle(jsonArray.optJSONObject(i).optString("title"));
							lableBean.setIs_click(jsonArray.optJSONObject(i).optString("is_click"));
							lableBeans.add(lableBean);
						}
						addNightMask();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				hideLoading();
			}
		});

	}

	// 显示笔记弹出框
	protected void showNotePopup(String content) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popu_note, null);
		TextView cancel = (TextView) layout.findViewById(R.id.popu_cancel);
		TextView edit = (TextView) layout.findViewById(R.id.popu_edit);
		TextView tv_node_content = (TextView) layout.findViewById(R.id.tv_note_content);
		tv_node_content.setText(content);
		layout.findViewById(R.id.llay_null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notePopup.dismiss();
			}
		});
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				notePopup.dismiss();
			}
		});
		// 修改
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditNoteActivity.class);
				intent.putExtra("question_id", questionIds[position]);
				startActivity(intent);
				notePopup.dismiss();
			}
		});

		// The focusable, outside-touchable setup together with a non-null background drawable lets
		// the popup close on outside taps and the back key.
		notePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		notePopup.setFocusable(true);
		notePopup.setOutsideTouchable(true);
		notePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// 形成弹出框
		notePopup.setBackgroundDrawable(new BitmapDrawable());
		notePopup.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds and shows the label-picking popup over the pager from lableBeans. The user can pick
	 * labels and commit them to postLabel.
	 */
	protected void addNightMask() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_lable_select, null);
		GridView gv_lables = (GridView) layout.findViewById(R.id.gv_lable);

		final LableAdapter lableAdapter = new LableAdapter(context, lableBeans);
		gv_lables.setAdapter(lableAdapter);
		gv_lables.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// At most two labels can be chosen. The tap counts the labels already marked "1";
				// a marked label is always cleared, and an unmarked one is only marked while fewer
				// than two are marked. With two chosen, tapping a third does nothing.
				int is_click = 0;
				for (int i = 0; i < lableBeans.size(); i++) {
					if (lableBeans.get(i).getIs_click().equals("1")) {
						is_click++;
					}
				}
				if (lableBeans.get(position).getIs_click().equals("1")) {
					lableBeans.get(position).setIs_click("0");
				} else {
					if (is_click < 2) {
						lableBeans.get(position).setIs_click("1");
					}
				}
				lableAdapter.notifyDataSetChanged();
			}
		});
		ImageView close_iv = (ImageView) layout.findViewById(R.id.iv_popup_cancel);
		close_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				labelPopup.dismiss();
			}
		});
		Button bt_commit = (Button) layout.findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the chosen label ids with commas and drops the trailing one: ids 4 and 9
				// give "4,9". With nothing chosen no request is sent and the popup just closes.
				String label_id = "";
				for (int i = 0; i < lableBeans.size(); i++) {
					if (lableBeans.get(i).getIs_click().equals("1")) {
						label_id = label_id + lableBeans.get(i).getLabel_id() + ",";
					}
				}
				if (!label_id.equals("")) {
					postLabel(questionIds[position] + "", label_id.substring(0, label_id.length() - 1));
				}
				labelPopup.dismiss();
			}
		});
		labelPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		labelPopup.setFocusable(true);
		labelPopup.setOutsideTouchable(true);
		labelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// 形成弹出框
		labelPopup.setBackgroundDrawable(new BitmapDrawable());
		labelPopup.showAtLocation(viewPager, Gravity.CENTER, 0, 0);

	}

	/**
	 * Submits the chosen label ids for one question; a "200" reply shows a success toast, and
	 * other replies are only logged.
	 */
	protected void postLabel(String question_id, String label_id) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		ajaxParams.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		ajaxParams.put("question_id", question_id);
		ajaxParams.put("label_id", label_id);
		HttpUtil.requestAjax(context, "http://api.example:8026/index.php/Operation/Label/post", ajaxParams, new AjaxCallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			public void handleResult(String result) {
				LogUtil.e(activityName, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
						showToast("提交成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests statistics by question id or by chapter id, with the other parameter left empty. A
	 * "200" reply passes its data to saveStatistics. A failed request, another code or unparsable
	 * JSON calls saveStatistics with an empty string, so the adapter is refreshed either way.
	 */
	private void loadChapterLabels(String question_id, String chapter_id) {

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		ajaxParams.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		ajaxParams.put("question_id", question_id);
		ajaxParams.put("chapter_id", chapter_id);
		HttpUtil.requestAjax(context, "http://api.example:8026/index.php/Operation/Label/get", ajaxParams, new AjaxCallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object object) {
				handleResult((String) object);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				saveStatistics("");
			}

			public void handleResult(String result) {
				LogUtil.e(activityName, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
						saveStatistics(object.optString("data"));
					} else {
						saveStatistics("");
					}

				} catch (Exception e) {
					e.printStackTrace();
					saveStatistics("");
				}
				hideLoading();
			}
		});

	}

	/**
	 * Parses a JSON array of per-question statistics and upserts one row per entry inside a single
	 * transaction. It then reloads the whole table, ordered by Year_num ascending, into
	 * statisticsList. Input that does not parse as an array throws before the transaction begins,
	 * so statisticsList keeps its old rows and the adapter just redraws them.
	 */
	private void saveStatistics(String statistics) {

		try {
			JSONArray jsonArray = new JSONArray(statistics);
			ProjectApp.getDaoSession(context).getDatabase().beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				QuestionDataStatisticsBean questionDataStatisticsBean = new QuestionDataStatisticsBean();
				JSONObject jsonObject = new JSONObject(jsonArray.optString(i));
				// Top-level right_count and wrong_count fill the all_ counters, while the nested
				// "answer" object fills the user's own counts. Each read sits in its own try, so a
				// missing "answer" object leaves only those two fields unset.
				questionDataStatisticsBean.setComment_count(jsonObject.optInt("comment_count"));
				questionDataStatisticsBean.setQuestion_id(jsonObject.optLong("question_id"));
				try {
					questionDataStatisticsBean.setAll_right_count(jsonObject.optInt("right_count"));
				} catch (Exception e) {
				}
				try {
					questionDataStatisticsBean.setAll_wrong_count(jsonObject.optInt("wrong_count"));
				} catch (Exception e) {
				}

				try {
					questionDataStatisticsBean.setRight_count(jsonObject.optJSONObject("answer").optInt("right_count"));
				} catch (Exception e) {
				}
				try {
					questionDataStatisticsBean.setWrong_count(jsonObject.optJSONObject("answer").optInt("wrong_count"));
				} catch (Exception e) {
				}

				try {
					questionDataStatisticsBean.setCollection(jsonObject.optString("collection"));
				} catch (Exception e) {
				}
				// Year_num, the sort key of the reload below, is copied from the question's s_num
				// in the question-bank session. Rows whose question is not found there get no
				// Year_num.
				QuestionInfoBean infoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(jsonObject.optLong("question_id"));
				if (infoBean != null) {
					questionDataStatisticsBean.setYear_num((ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(jsonObject.optLong("question_id")).getS_num()));
				}
				ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
			}
			ProjectApp.getDaoSession(context).getDatabase().setTransactionSuccessful();
			statisticsList = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().queryBuilder().orderAsc(QuestionDataStatisticsBeanDao.Properties.Year_num).list();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The end call has its own try so a failure while closing the transaction cannot
				// escape the finally block.
				ProjectApp.getDaoSession(context).getDatabase().endTransaction();
			} catch (Exception e) {

			}
		}
		pagerAdapter.setStatistics(statisticsList);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Hands activity results on to the share SDK, so that a share started in another app can
	 * deliver its outcome to shareListener.
	 */
	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//下面设置分享是调用
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reacts to string events posted on the EventBus. Note add and delete switch the edit icon, a
	 * new comment notice lights the message icon, and comment add or delete update the current
	 * question's comment count in both the stored row and statisticsList.
	 */
	@Override
	public void onEventMainThread(String info) {
		if (info.equals("QuestionDetailActivity_note_add")) {
			editButton.setBackgroundResource(R.drawable.btn_edited);
		}
		if (info.equals("QuestionDetailActivity_comment_delete")) {
			LogUtil.e(activityName, "收到删除评论" + position);
			if (statisticsList != null && statisticsList.size() > 0) {
				// A delete lowers the count only while it is above zero, so repeated delete events
				// cannot push the shown count below 0.
				if (statisticsList.get(position).getComment_count() > 0) {
					QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
					if (questionDataStatisticsBean != null) {
						questionDataStatisticsBean.setComment_count(questionDataStatisticsBean.getComment_count() - 1);
						ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
					}
					statisticsList.get(position).setComment_count(statisticsList.get(position).getComment_count() - 1);
					pagerAdapter.setStatistics(statisticsList);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}
		if (info.equals("QuestionDetailActivity_comment_add")) {
			LogUtil.e(activityName, "收到添加评论" + position);
			if (statisticsList != null && statisticsList.size() > 0) {
				QuestionDataStatisticsBean questionDataStatisticsBean = ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[position]);
				if (questionDataStatisticsBean != null) {
					questionDataStatisticsBean.setComment_count(questionDataStatisticsBean.getComment_count() + 1);
					ProjectApp.getDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(questionDataStatisticsBean);
				}
				statisticsList.get(position).setComment_count(statisticsList.get(position).getComment_count() + 1);
				pagerAdapter.setStatistics(statisticsList);
				pagerAdapter.notifyDataSetChanged();
			}
		}
		if (info.equals("QuestionDetailActivity_note_delete")) {
			editButton.setBackgroundResource(R.drawable.btn_edit);
		}
		if (info.equals("question_comment_new")) {
			commentMsgButton.setBackgroundResource(R.drawable.question_msg_new);
		}
	}

	/**
	 * 分享配置
	 * @param type
	 */

	public void shareQuestion(int type) {
		// Shares the current question. The title comes from the question info, and the text joins
		// the options as key "." value with no separator, so A/yes and B/no give "A.yesB.no". The
		// link carries the question id, and the platform is chosen by the index the share dialog
		// returned.
		List<QuestionOptionBean> questionOptionBeans = ProjectApp.getDaoSessionTiKu(context)
				.getQuestionOptionBeanDao().queryBuilder()
				.where(QuestionOptionBeanDao.Properties.Question_id.eq(questionIds[position]))
				.list();
		QuestionInfoBean questionInfoBean = new QuestionInfoBean();
		questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionIds[position]);
		String url = "http://api.example:8026/index.php/Operation/Common/share?app_type=political&question_id=" + questionIds[position];
		StringBuilder stringBuilder = new StringBuilder();
		String title = "";
		String content = "";
		// If the question info is missing, the try leaves title and content empty and the share
		// still goes out with the image and link.
		try {
			title = questionInfoBean.getTitle();
			for (int j = 0; j < questionOptionBeans.size(); j++) {
				stringBuilder.append(questionOptionBeans.get(j).getKey() + "." + questionOptionBeans.get(j).getValue());
			}
			content = stringBuilder.toString();
		} catch (Exception e) {
		}
		String file_path = ShareConstants.IMAGE_PATH;
		UMImage image = new UMImage(context, file_path);
		new ShareAction(this).withText(content).withMedia(image).withTargetUrl(url).withTitle(title).setPlatform(shareTargets.get(type).platform).setCallback(shareListener).share();
	}

}
