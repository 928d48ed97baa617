/*
 * Shows the questions of one past exam paper, or of a note, favourite or wrong-answer list, one
 * page per question id passed in the launching intent, in a swipeable pager. The intent supplies
 * the question ids, the start position, the year, a title and optionally pre-fetched statistics
 * JSON. Per-question statistics are stored in the user database and pushed to the pager adapter,
 * and messageHandler is the shared channel for refreshing icons, loading statistics, loading
 * labels and adjusting counts. Toolbar buttons act on the question at currentPosition: comments,
 * notes, favourites, sharing and the "comments on me" screen. Comments, labels, statistics and
 * favourite clearing go to the server. Submitting the paper scores the answers saved for the year
 * and then closes the screen.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.example.psygarden.activity.CommentMeActivity;
import com.callatra.ProjectApp;
import com.callatra.adapter.LableAdapter;
import com.callatra.adapter.MyviewPagerAdapter;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.LableBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionDataStatisticsBean;
import com.callatra.bean.QuestionDataStatisticsBeanDao;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.interfaceclass.StringCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ConfirmDialog;
import com.callatra.widget.FirstAnswerDialog;
import com.callatra.widget.InputDialog;
import com.callatra.widget.ShareDialog;
import com.callatra.widget.ViewPagerCompat;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历年真题详情页面
 */
public class YearQuestionDetailActivity extends BaseActivity {

	/**
	 * Pager of question pages; its page index is the index into questionIds used by every action.
	 */
	private ViewPagerCompat viewPager;
	/**
	 * Built in initViews with questionIds, statisticsList and messageHandler, so the adapter can
	 * post messages back to this activity.
	 */
	private MyviewPagerAdapter pagerAdapter;

	private Button commentButton;
	private ImageView editButton, collectButton, shareButton, messageButton;

	/**
	 * Question ids in page order; page i shows questionIds[i], and each database lookup here is
	 * keyed by one of these ids.
	 */
	private long[] questionIds;
	/**
	 * Index of the visible page, first taken from the "position" extra and then updated by
	 * onPageSelected.
	 */
	private int currentPosition = 0;
	/**
	 * Exam year from the intent; used to query answered questions and the question count when
	 * submitting, and to fetch statistics for the whole paper.
	 */
	private String year = "";
	private TextView scoreText;
	private long currentNumber = 0;
	/**
	 * Running total built by submitExam; it is reset to 0 on each submit, so repeated submits do
	 * not add up.
	 */
	private int score = 0;

	private PopupWindow notePopup;// 笔记弹框

	private PopupWindow labelPopup;// 标签弹框

	private List<LableBean> labels;// 标签列表

	/**
	 * Statistics rows in questionIds order, holding only ids that have a stored row;
	 * saveStatistics replaces the list, and the comment handlers index it by currentPosition.
	 */
	private List<QuestionDataStatisticsBean> statisticsList = new ArrayList<QuestionDataStatisticsBean>();

	/**
	 * iniData
	 */
	@Override
	public void initData() {

		// 默认进入第几题
		currentPosition = getIntent().getIntExtra("position", 0);

		// 年份
		year = getIntent().getStringExtra("year");

		// 每套试卷的题目ID列表
		questionIds = getIntent().getLongArrayExtra("list");

		// 手势右划无效
		setSwipeBackEnable(false);
		// 设置布局文件
		setContentView(R.layout.activity_questiondetails);
	}

	/**
	 * initListeners
	 */
	@Override
	public void initListeners() {

		// 点击评论
		commentButton.setOnClickListener(clickListener);
		// 点击笔记
		editButton.setOnClickListener(clickListener);
		// 点击收藏
		collectButton.setOnClickListener(clickListener);
		// 点击分享
		shareButton.setOnClickListener(clickListener);

		// 点击评论我
		messageButton.setOnClickListener(clickListener);

		// The custom pager reports a status here; status 1 tells the user this is the last
		// question, and status 0 is ignored.
		viewPager.setOnStatusCallback(new IntCallback() {
			@Override
			public void onStatus(int status) {
				switch (status) {
					case 0:
						break;
					case 1:
						showToast("已为最后一题");
						break;
				}
			}
		});

		// On every page change, the note and favourite icons are re-derived from the user database
		// for the new question, so they never carry over from the previous page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// This is updated before the lookups, so later toolbar clicks act on the newly
				// shown question.
				currentPosition = arg0;
				NotesBean notesBean = ProjectApp.getUserDaoSession(context).getNotesBeanDao().load(questionIds[arg0]);
				FavoritesBean favoritesBean = ProjectApp.getUserDaoSession(context).getFavoritesBeanDao().load(questionIds[arg0]);

				// A stored note row for the id switches the edit icon to its "edited" state;
				// without one it shows the plain edit icon.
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
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Posts a comment for the current question with the stored token and secret, using an empty
	 * string when none is stored. A response code of "200" sends message 5, which adds one to the
	 * stored comment count. The server message is shown as a toast when the response parses.
	 */
	private void postComment(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getStringPref("token", context, ""));
		params.put("secret", SharedPrefsHelper.getStringPref("secret", context, ""));
		params.put("question_id", questionIds[currentPosition] + "");
		params.put("content", content);
		showLoadingMessage("发布中");
		HttpUtil.sendVolleyRequest(context, "http://app.example:8026/index.php/Operation/Comment/post", params,
				new Response.Listener() {
					@Override
					public void onResponse(Object arg0, String arg1) {
						handleResponse((String) arg0, arg1);
					}

					public void handleResponse(String response, String header) {
						try {
							JSONObject obj = new JSONObject(response);
							// The code is compared as a string, so a numeric 200 and a string
							// "200" in the JSON both match through optString.
							if (obj.optString("code").equals("200")) {
								messageHandler.sendEmptyMessage(5);
							}
							showToast(obj.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The loading indicator is hidden even when the body is not valid JSON;
						// the error listener below hides it too, so it never stays up after a
						// reply or failure.
						hideLoading();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0, String arg1) {
						hideLoading();
					}
				});

	}

	/**
	 * Shared handler for the toolbar buttons and the submit button. Taps that ClickUtil rates as
	 * too fast are dropped, so a double tap cannot, for example, toggle a favourite twice.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (ClickUtil.isFastClick()) {
				return;
			}

			// The question row is loaded for every click, but only the favourite branch reads it,
			// to copy its chapter, year and numbering into the favourite.
			QuestionInfoBean questionInfoBean = ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao()
					.load(questionIds[currentPosition]);
			switch (v.getId()) {
				case R.id.btn_actionbar_right:
					submitExam();
					break;

				// Comments need a logged-in user; the dialog passes the entered text to
				// postComment.
				case R.id.btn_comment:
					// 点击评论
					if (checkLoggedIn()) {
						InputDialog inputDialog = new InputDialog(context, new StringCallback() {
							@Override
							public void onResult(String content) {
								postComment(content);
							}
						});
						inputDialog.show();
					}

					break;

				case R.id.questiondetails_btn_edit:

					// With an existing note, the note is shown in a popup that also offers
					// editing. Without one, the editor opens directly for this question id.
					NotesBean notesBean = ProjectApp.getUserDaoSession(context).getNotesBeanDao().load(questionIds[currentPosition]);

					if (notesBean != null) {
						showNotePopup(notesBean.getContent());// 展示笔记
					} else {
						Intent intent = new Intent(context, EditNoteActivity.class);
						intent.putExtra("question_id", questionIds[currentPosition]);
						startActivity(intent);// 编辑笔记
					}

					break;

				case R.id.questiondetails_btn_collect:

					FavoritesBean favoritesBean = ProjectApp.getUserDaoSession(context).getFavoritesBeanDao()
							.load(questionIds[currentPosition]);

					// This branch toggles the favourite. With no favourite row, it writes both a
					// FavoritesBean and a SubmitFavoritesBean for the id. With a row, it deletes
					// both and sends message 6 so the server copy is cleared as well.
					if (favoritesBean == null) {
						FavoritesBean bean = new FavoritesBean(questionInfoBean.getQuestion_id(),
								questionInfoBean.getChapter_parent_id(), questionInfoBean.getChapter_id(),
								questionInfoBean.getYear(), questionInfoBean.getS_num(),
								questionInfoBean.getNumber_number(), questionInfoBean.getUnit());

						ProjectApp.getUserDaoSession(context).getFavoritesBeanDao().insertOrReplace(bean);
						ProjectApp.getUserDaoSession(context).getSubmitFavoritesBeanDao()
								.insertOrReplace(new SubmitFavoritesBean(questionIds[currentPosition]));
						showToast("收藏成功");
						collectButton.setBackgroundResource(R.drawable.icon_collect_yes);
					} else {
						ProjectApp.getUserDaoSession(context).getFavoritesBeanDao().deleteByKey(questionIds[currentPosition]);
						ProjectApp.getUserDaoSession(context).getSubmitFavoritesBeanDao().deleteByKey(questionIds[currentPosition]);// 删除收藏
						showToast("取消收藏成功");
						collectButton.setBackgroundResource(R.drawable.icon_collect_no);
						messageHandler.sendEmptyMessage(6);
					}
					// The event is posted in both branches, so listeners hear of any change to the
					// favourites.
					de.greenrobot.event.EventBus.getDefault().post("YearQuestionClearn");
					break;

				case R.id.questiondetails_btn_share:// 点击分享
					// Sharing also needs a login; ShareDialog returns the index of the chosen
					// target, which share3 uses to pick the platform.
					if (checkLoggedIn()) {
						ShareDialog dialog = new ShareDialog(context, new IntCallback() {
							@Override
							public void onStatus(int state) {
								share3(state);
							}
						});
						dialog.show();
					}

					break;

				case R.id.questiondetails_btn_centerMsg:// 点击评论我

					// The "new comment" flag and its icon are cleared before the list opens, so
					// the badge stays off after the user has looked.
					SharedPrefsHelper.setBooleanPref("question_comment_new", false, context);
					messageButton.setBackgroundResource(R.drawable.question_msg);

					Intent it = new Intent(context, CommentMeActivity.class);
					it.putExtra("title", "评论我");
					// user_id "0" together with the current user as to_user_id selects comments
					// addressed to this user.
					it.putExtra("user_id", "0");
					it.putExtra("to_user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
					startActivity(it);
					break;
			}
		}
	};

	/**
	 * Main-thread message handler created with the activity, so both initViews and the pager
	 * adapter can post work to it. Codes: 1 refreshes the icons, 2 loads statistics, 3 loads
	 * labels for the page in arg1, 4 records a right or wrong answer, 5 adds a comment to the
	 * count, and 6 clears the favourite on the server.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NotesBean notesBean;
			FavoritesBean favoritesBean;

			switch (msg.what) {
				case 1:

					// Case 1 repeats the icon logic of onPageSelected for the start page, because
					// setCurrentItem in initViews may not trigger a page-selected callback for it.
					notesBean = ProjectApp.getUserDaoSession(context).getNotesBeanDao().load(questionIds[currentPosition]);
					favoritesBean = ProjectApp.getUserDaoSession(context).getFavoritesBeanDao().load(questionIds[currentPosition]);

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

					// The first-answer hint dialog is shown whenever this preference is true;
					// nothing here resets it.
					if (SharedPrefsHelper.getBooleanPref("is_show_frist_answer", false, context)) {
						new FirstAnswerDialog(context).show();
					}
					break;

				case 2:

					// The "json_question_data" extra must be present, possibly empty, or equals
					// throws. When it is empty, the statistics are fetched: by question id for a
					// single-question list, otherwise by year for the whole paper. When it is not
					// empty, the JSON is stored as it is.
					if (getIntent().getStringExtra("json_question_data").equals("")) {
						if (questionIds.length == 1) {
							fetchStatistics(questionIds[0] + "", "");
						} else {
							fetchStatistics("", year);
						}
					} else {
						saveStatistics(getIntent().getStringExtra("json_question_data"));
					}

					break;

				case 3:

					loadLabels(msg.arg1);
					break;

				case 4:

					// Cases 4 and 5 run only after statistics have loaded; before that there may
					// be no stored row for the id, and the counters are left alone.
					if (statisticsList != null && statisticsList.size() > 0) {
						// msg.obj equal to "1" is treated as a right answer and raises both the
						// overall and the personal right counts; any other value raises the two
						// wrong counts. For example, a row with 10 right overall and 2 of the
						// user's right becomes 11 and 3.
						if (msg.obj.equals("1")) {
							QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[currentPosition]);
							bean.setAll_right_count(bean.getAll_right_count() + 1);
							bean.setRight_count(bean.getRight_count() + 1);
							ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);
						} else {
							QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[currentPosition]);
							bean.setAll_wrong_count(bean.getAll_wrong_count() + 1);
							bean.setWrong_count(bean.getWrong_count() + 1);
							ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);
						}

						// The list is handed back and the adapter is told to redraw, so the
						// visible pages show the stored counters.
						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}

					break;

				case 5:

					if (statisticsList != null && statisticsList.size() > 0) {
						// Message 5 comes from a successful postComment and adds one to the stored
						// comment count of the current question.
						QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[currentPosition]);
						bean.setComment_count(bean.getComment_count() + 1);
						ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);

						pagerAdapter.setStatistics(statisticsList);
						pagerAdapter.notifyDataSetChanged();
					}
					break;

				case 6:

					// Message 6 follows a local un-favourite, so the server copy is removed only
					// after the local rows are gone.
					clearCollection();
					break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on to the Umeng share API, so platform logins and shares
		// that come back through an activity result can complete.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initViews() {
		// The "title" extra must be present, since it is compared without a null check. The values
		// "note", "collect" and "error" mark personal lists; any other value is shown as the title
		// and enables scoring.
		commentButton = (Button) findViewById(R.id.btn_comment);
		scoreText = (TextView) findViewById(R.id.questiondetails_tv_title_gufen);

		// 判断如果title等于note 或者等于collect 或者等于error
		if (getIntent().getStringExtra("title").equals("note") || getIntent().getStringExtra("title").equals("collect")
				|| getIntent().getStringExtra("title").equals("error")) {
			// The personal lists hide the score description and do not show the submit button, so
			// submitExam is reachable only from a past-paper view.
			scoreText.setVisibility(View.GONE);
		} else {
			scoreText.setVisibility(View.VISIBLE);
			scoreText.setText("1~16小题为单项选择题，每小题1分，共16分；17~33小题为多项选择题，每小题2分，共34分");
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("交卷");
			// The right action-bar button shares clickListener; its id, btn_actionbar_right,
			// routes to submitExam.
			rightButton.setOnClickListener(clickListener);
		}

		// 我的笔记
		if (getIntent().getStringExtra("title").equals("note")) {
			setTitleText("我的笔记");
			// 我的收藏
		} else if (getIntent().getStringExtra("title").equals("collect")) {
			setTitleText("我的收藏");
			// 我的错题
		} else if (getIntent().getStringExtra("title").equals("error")) {
			setTitleText("我的错题");
		} else {
			setTitleText(getIntent().getStringExtra("title"));
		}

		editButton = (ImageView) findViewById(R.id.questiondetails_btn_edit);
		collectButton = (ImageView) findViewById(R.id.questiondetails_btn_collect);
		shareButton = (ImageView) findViewById(R.id.questiondetails_btn_share);

		messageButton = (ImageView) findViewById(R.id.questiondetails_btn_centerMsg);

		// The badge is set only when the flag is true, so the layout's default icon stands
		// otherwise.
		if (SharedPrefsHelper.getBooleanPref("question_comment_new", false, context)) {
			messageButton.setBackgroundResource(R.drawable.question_msg_new);
		}

		viewPager = (ViewPagerCompat) findViewById(R.id.questiondetails_viewPager);
		// statisticsList is still empty here, so the pages first draw without statistics until
		// message 2 fills them in.
		pagerAdapter = new MyviewPagerAdapter(context, questionIds, statisticsList, "year", messageHandler);
		// One page on each side is kept alive, so neighbouring pages are ready as soon as a swipe
		// begins.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		// The start page is chosen before the messages below are queued, so message 1 reads the
		// right currentPosition.
		viewPager.setCurrentItem(currentPosition);

		// Both messages are queued and handled after initViews returns, so the icons are refreshed
		// first and then the statistics are loaded.
		messageHandler.sendEmptyMessage(1);
		messageHandler.sendEmptyMessage(2);
	}

	private void showTypeDescription() {
		QuestionInfoBean bean = ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao().load(questionIds[currentPosition]);
		currentNumber = bean.getNumber_number();

		if (Integer.parseInt(year) > 2007) {
			if (currentNumber <= 120) {
				scoreText.setText("一A型题为单选题型，1-90题为普通A型题，每题1.5分，91-120题为病例A型题，每题2分。");
			} else if (currentNumber <= 150) {
				scoreText.setText("二、 B型题为单选题型，121-150题为B型题，每题1.5分。");
			} else {
				scoreText.setText("三、 X型题为多选题型，151-180题为X型题，每题2分");
			}
		} else if (Integer.parseInt(year) == 2007) {
			if (currentNumber <= 106) {
				scoreText.setText("一、A型题为单选题型，1-106题为普通A型题。");
			} else if (currentNumber <= 128) {
				scoreText.setText("二、B型题为单选题型，107-128题为B型题。");
			} else if (currentNumber <= 150) {
				scoreText.setText("X型题为多选题型，129-150题为B型题。");
			} else {
				scoreText.setText("四、A型题为单选题型，151-180题为分类A型题（2007年的特殊题型）。");
			}
		} else if (Integer.parseInt(year) > 2004) {
			if (currentNumber <= 106) {
				scoreText.setText("一、A型题为单选题型，1-106题为A型题。");
			} else if (currentNumber <= 128) {
				scoreText.setText("二、B型题为单选题型，107-128题为B型题。");
			} else {
				scoreText.setText("三、X型题为多选题型，129-150题为X型题。");
			}
		} else if (Integer.parseInt(year) > 2002) {
			if (currentNumber <= 92) {
				scoreText.setText("一、A型题为单选题型，1-92题为A型题。");
			} else if (currentNumber <= 110) {
				scoreText.setText("二、B型题为单选题型，93-110题为B型题。");
			} else if (currentNumber <= 128) {
				scoreText.setText("三、C型题为单选题型，111-128题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，129-150题为X型题。");
			}
		} else if (Integer.parseInt(year) > 1995) {
			if (currentNumber <= 92) {
				scoreText.setText("一、A型题为单选题型，1-92题为A型题。");
			} else if (currentNumber <= 116) {
				scoreText.setText("二、B型题为单选题型，93-116题为B型题。");
			} else if (currentNumber <= 138) {
				scoreText.setText("三、C型题为单选题型，117-138题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，139-160题为X型题。");
			}
		} else if (Integer.parseInt(year) > 1993) {
			if (currentNumber <= 92) {
				scoreText.setText("一、A型题为单选题型，1-92题为A型题。");
			} else if (currentNumber <= 118) {
				scoreText.setText("二、B型题为单选题型，93-118题为B型题。");
			} else if (currentNumber <= 138) {
				scoreText.setText("三、C型题为单选题型，119-138题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，139-160题为X型题。");
			}
		} else if (Integer.parseInt(year) > 1991) {
			if (currentNumber <= 80) {
				scoreText.setText("一、A型题为单选题型，1-80题为A型题。");
			} else if (currentNumber <= 104) {
				scoreText.setText("二、B型题为单选题型，81-104题为B型题。");
			} else if (currentNumber <= 128) {
				scoreText.setText("三、C型题为单选题型，105-128题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，129-160题为X型题。");
			}
		} else if (Integer.parseInt(year) > 1988) {
			if (currentNumber <= 80) {
				scoreText.setText("一、A型题为单选题型，1-80题为A型题。");
			} else if (currentNumber <= 96) {
				scoreText.setText("二、B型题为单选题型，81-96题为B型题。");
			} else if (currentNumber <= 112) {
				scoreText.setText("三、C型题为单选题型，97-112题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，113-160题为X型题。");
			}
		} else {
			if (currentNumber <= 69) {
				scoreText.setText("一、A型题为单选题型，1-69题为A型题。");
			} else if (currentNumber <= 87) {
				scoreText.setText("二、B型题为单选题型，70-87题为B型题。");
			} else if (currentNumber <= 97) {
				scoreText.setText("三、C型题为单选题型，87-97题为C型题。");
			} else {
				scoreText.setText("四、X型题为不定项选择题，答案可能为一个，也可能为多个，98-150题为X型题。");
			}
		}
	}

	/**
	 * 清除收藏
	 */
	protected void clearCollection() {

		// Sends user_id and the current question id to the batch-clear endpoint; the reply is only
		// logged and leaves the local state unchanged.
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("question_id", questionIds[currentPosition] + "");

		HttpUtil.sendAjaxRequest(context, "http://app.example:8026/index.php/Operation/Collection/clear_batch",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((String) result);
					}

					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String arg2) {
						super.onFailure(t, strMsg, arg2);
						// On failure, hideLoading is called, although onStart here does not show a
						// loading indicator.
						hideLoading();
					}

					public void handleResponse(String response) {
						LogUtil.e(activityName, response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optString("code").equals("200")) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 加载笔记 标签
	 */
	private void loadLabels(int position) {

		// Loads the server labels for questionIds[position]. A "200" reply rebuilds the labels
		// list and opens the label popup. A loading indicator runs from onStart until a reply or
		// failure.
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("question_id", questionIds[position] + "");

		HttpUtil.sendAjaxRequest(context, "http://app.example:8026/index.php/Operation/Label/get_label", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((String) result);
					}

					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String arg2) {
						super.onFailure(t, strMsg, arg2);
						hideLoading();
					}

					public void handleResponse(String response) {
						LogUtil.e(activityName, response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optString("code").equals("200")) {
								// The "data" field is read as a string and parsed again as an
								// array, so it may arrive as an embedded array; anything else
								// throws JSONException and skips the popup.
								JSONArray array = new JSONArray(obj.optString("data"));
								// A new list is built on every load, so selections from an earlier
								// popup never carry over.
								labels = new ArrayList<LableBean>();
								for (int i = 0; i < array.length(); i++) {
									LableBean bean = new LableBean();
									bean.setCount(array.optJSONObject(i).optInt("count"));
									bean.setLabel_id(array.optJSONObject(i).optInt("label_id"));
									bean.setTitle(array.optJSONObject(i).optString("title"));
									// is_click is stored as the string the server sent; the popup
									// treats only "1" as selected.
									bean.setIs_click(array.optJSONObject(i).optString("is_click"));
									labels.add(bean);
								}

								// 弹窗展示
								showLabelPopup();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						hideLoading();
					}
				});
	}

	/**
	 * 显示笔记的弹框
	 *
	 * @param content 内容
	 */
	@SuppressLint("NewApi")
	protected void showNotePopup(String content) {
		// Inflates the note popup full screen over the pager. The outer layout, llay_null, and the
		// cancel button both just dismiss it, while edit opens the note editor for the current
		// question and then dismisses.
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
				R.layout.popu_note, null);
		TextView cancel = (TextView) view.findViewById(R.id.popu_cancel);
		TextView edit = (TextView) view.findViewById(R.id.popu_edit);

		TextView contentText = (TextView) view.findViewById(R.id.tv_note_content);
		contentText.setText(content);

		view.findViewById(R.id.llay_null).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notePopup.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notePopup.dismiss();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditNoteActivity.class);
				intent.putExtra("question_id", questionIds[currentPosition]);
				startActivity(intent);// 编辑笔记
				notePopup.dismiss();
			}
		});

		notePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		notePopup.setFocusable(true);
		notePopup.setOutsideTouchable(true);
		notePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

		// Setting a background drawable lets the popup react to outside touches together with
		// setOutsideTouchable; the empty dismiss listener does nothing.
		notePopup.setBackgroundDrawable(new BitmapDrawable());
		notePopup.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示标签
	 */
	protected void showLabelPopup() {

		// Builds the label picker from the labels list loaded by loadLabels, so it must run only
		// after a successful load.
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popup_lable_select,
				null);

		GridView gridView = (GridView) view.findViewById(R.id.gv_lable);

		final LableAdapter adapter = new LableAdapter(context, labels);

		gridView.setAdapter(adapter);
		// At most two labels can be selected at once. Tapping a selected label always deselects
		// it. Tapping an unselected one selects it only while fewer than two are selected: with
		// two already chosen, a third tap is ignored.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 计数
				int count = 0;

				// The count is taken before the tapped item changes, so it reflects the state the
				// user sees.
				for (int i = 0; i < labels.size(); i++) {
					if (labels.get(i).getIs_click().equals("1")) {
						count = count + 1;
					}
				}

				// 点击是否
				if (labels.get(position).getIs_click().equals("1")) {
					labels.get(position).setIs_click("0");
				} else {
					if (count < 2) {
						labels.get(position).setIs_click("1");
					}
				}

				adapter.notifyDataSetChanged();
			}
		});

		ImageView cancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);
		Button bt_commit = (Button) view.findViewById(R.id.bt_commit);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				labelPopup.dismiss();
			}
		});

		// Committing joins the selected label ids with commas and strips the trailing comma, for
		// example ids 3 and 7 give "3,7,", which is sent as "3,7". With nothing selected, no
		// request is sent and the popup just closes.
		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String label_id = "";

				for (int i = 0; i < labels.size(); i++) {
					if (labels.get(i).getIs_click().equals("1")) {
						label_id = label_id + labels.get(i).getLabel_id() + ",";
					}
				}

				if (!label_id.equals("")) {
					postLabels(questionIds[currentPosition] + "", label_id.substring(0, label_id.length() - 1));
				}

				labelPopup.dismiss();
			}
		});

		labelPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Focusable plus an empty BitmapDrawable lets touches outside the popup close it, as with
		// the note popup.
		labelPopup.setFocusable(true);
		labelPopup.setOutsideTouchable(true);
		labelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

		labelPopup.setBackgroundDrawable(new BitmapDrawable());
		labelPopup.showAtLocation(viewPager, Gravity.CENTER, 0, 0);
	}

	/**
	 * 提交题目分类
	 *
	 * @param question_id 题目ID
	 * @param label_id    逗号分隔的标签ID
	 */
	protected void postLabels(String question_id, String label_id) {

		// Sends the chosen labels for one question with the stored token and secret; only a "200"
		// reply shows the success toast, and the loading indicator is hidden either way.
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("question_id", question_id);
		params.put("label_id", label_id);

		HttpUtil.sendAjaxRequest(context, "http://app.example:8026/index.php/Operation/Label/post", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((String) result);
					}

					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String arg2) {
						super.onFailure(t, strMsg, arg2);
						hideLoading();
					}

					public void handleResponse(String response) {
						LogUtil.e(activityName, response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optString("code").equals("200")) {
								showToast("提交成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						hideLoading();
					}
				});
	}

	/**
	 * 请求每题的数据统计
	 */
	private void fetchStatistics(String question_id, String s_id) {

		// Requests statistics either for one question, with year empty, or for a whole year, with
		// question_id empty; message 2 decides which. A "200" reply passes its data string to
		// saveStatistics. Failures are not reported to the user.
		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
		params.put("year", s_id);
		params.put("question_id", question_id);

		HttpUtil.sendAjaxRequest(context, "http://app.example:8026/index.php/Operation/Label/get", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object result) {
						handleResponse((String) result);
					}

					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String arg2) {
						super.onFailure(t, strMsg, arg2);
					}

					public void handleResponse(String response) {
						LogUtil.e(activityName, response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optString("code").equals("200")) {
								saveStatistics(obj.optString("data"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存统计的数据
	 *
	 * @param response
	 */
	private void saveStatistics(String response) {

		// Parses a JSON array of per-question statistics into QuestionDataStatisticsBean rows and
		// replaces them by question id in the user database, all inside one transaction. Top-level
		// right_count and wrong_count become the overall counts, and those under "answer" become
		// the user's own.
		JSONArray array = null;
		try {
			ProjectApp.getUserDaoSession(context).getDatabase().beginTransaction();
			array = new JSONArray(response);

			for (int i = 0; i < array.length(); i++) {
				QuestionDataStatisticsBean bean = new QuestionDataStatisticsBean();
				JSONObject obj = new JSONObject(array.optString(i));
				bean.setComment_count(obj.optInt("comment_count"));
				bean.setAll_right_count(obj.optInt("right_count"));
				bean.setAll_wrong_count(obj.optInt("wrong_count"));
				bean.setQuestion_id(obj.optLong("question_id"));
				bean.setRight_count(obj.optJSONObject("answer").optInt("right_count"));
				bean.setWrong_count(obj.optJSONObject("answer").optInt("wrong_count"));

				// 题号
				if (ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao().load(obj.optLong("question_id"))
						!= null) {
					bean.setYear_num(ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao()
							.load(obj.optLong("question_id")).getNumber_number());
				}
				ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);
			}
			// Marking success before endTransaction commits all rows together; a JSONException
			// midway ends the transaction in finally without this mark, so none of the rows from
			// this call remain.
			ProjectApp.getUserDaoSession(context).getDatabase().setTransactionSuccessful();
			ProjectApp.getUserDaoSession(context).getDatabase().endTransaction();

			// The list is rebuilt in questionIds order from the database, skipping ids with no
			// row, so its indexes match page indexes only when every id has statistics.
			statisticsList = new ArrayList<QuestionDataStatisticsBean>();
			for (long id : questionIds) {
				QuestionDataStatisticsBean stat = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(id);
				if (stat != null) {
					statisticsList.add(stat);
				}
			}

			LogUtil.e(activityName, statisticsList.size() + "wwwwwwwwww");

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// endTransaction runs here only if the try block did not already end it, so it is
			// never called twice.
			if (ProjectApp.getUserDaoSession(context).getDatabase().inTransaction()) {
				ProjectApp.getUserDaoSession(context).getDatabase().endTransaction();
			}
		}

		// This runs even after a parse failure, in which case the adapter gets the list from
		// before the call.
		pagerAdapter.setStatistics(statisticsList);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEventMainThread(String message) {

		// 笔记添加
		if (message.equals("QuestionDetailActivity_note_add")) {
			editButton.setBackgroundResource(R.drawable.btn_edited);
		}
		// 笔记删除
		if (message.equals("QuestionDetailActivity_note_delete")) {
			editButton.setBackgroundResource(R.drawable.btn_edit);
		}

		// 删除评论
		if (message.equals("QuestionDetailActivity_comment_delete")) {
			LogUtil.e(activityName, "收到删除评论" + currentPosition);
			// The comment count is decremented only when the list entry at currentPosition is
			// above zero, so it never goes negative. The stored row and the in-memory entry are
			// both changed, so the redraw shows the new value even though the entry may be a
			// separate object from the row just loaded.
			if (statisticsList != null && statisticsList.size() > 0) {
				if (statisticsList.get(currentPosition).getComment_count() > 0) {
					QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[currentPosition]);
					bean.setComment_count(bean.getComment_count() - 1);
					ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);
					statisticsList.get(currentPosition).setComment_count(statisticsList.get(currentPosition).getComment_count() - 1);
					pagerAdapter.setStatistics(statisticsList);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

		// 添加评论
		if (message.equals("QuestionDetailActivity_comment_add")) {
			LogUtil.e(activityName, "收到添加评论" + currentPosition);
			// A comment added elsewhere adds one to both the stored row and the list entry for the
			// current page, then redraws.
			if (statisticsList != null && statisticsList.size() > 0) {
				QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().load(questionIds[currentPosition]);
				bean.setComment_count(bean.getComment_count() + 1);
				ProjectApp.getUserDaoSession(context).getQuestionDataStatisticsBeanDao().insertOrReplace(bean);

				statisticsList.get(currentPosition).setComment_count(statisticsList.get(currentPosition).getComment_count() + 1);

				pagerAdapter.setStatistics(statisticsList);
				pagerAdapter.notifyDataSetChanged();
			}
		}

		// 新评论我
		if (message.equals("question_comment_new")) {
			messageButton.setBackgroundResource(R.drawable.question_msg_new);
		}
	}

	/**
	 * Scores the answers saved for this year. Rows with year_num 1 to 16 earn 1 point if is_right
	 * is "1", and rows with 17 to 33 earn 2; higher numbers earn nothing. For example, 10 right in
	 * the first range and 5 right in the second give 10 + 10 = 20.
	 */
	public void submitExam() {
		List<AnsweredQuestionBean> list = ProjectApp.getUserDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
				.where(AnsweredQuestionBeanDao.Properties.Year.eq(year)).list();

		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		dialog.setCancelable(false);
		dialog.setTouchOutsideCancelable(false);

		score = 0;

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getYear_num() <= 16) {
				if (list.get(i).getIs_right().equals("1")) {
					score += 1;
				}
			} else if (list.get(i).getYear_num() <= 33) {
				if (list.get(i).getIs_right().equals("1")) {
					score += 2;
				}
			}
		}

		// When the number of answered rows reaches the year's question count, the score is shown
		// at once. Otherwise the user confirms first, for example 35 answered out of 40 gives
		// "您还有5题没做".
		if (list.size() >= ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao().queryBuilder()
				.where(QuestionInfoBeanDao.Properties.Year.eq(year)).count()) {
			showScoreDialog(score + "");
		} else {
			dialog.setMessage("您还有" + (ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao().queryBuilder()
					.where(QuestionInfoBeanDao.Properties.Year.eq(year)).count() - list.size())
					+ "题没做，确定要交卷吗？");
			dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The score was computed before the dialog opened, so confirming shows that
					// value.
					dialog.close();
					showScoreDialog(score + "");
				}
			});
			dialog.show();
		}
	}

	/**
	 * Shows the final score in a dialog that cannot be cancelled. Confirming posts
	 * "event_gufen_finish" and then closes this screen.
	 */
	public void showScoreDialog(String score) {
		final ConfirmDialog dialog = new ConfirmDialog(context, 1);
		dialog.setCancelable(false);
		dialog.setTouchOutsideCancelable(false);
		dialog.setMessage("您本次答题得分为" + score + "分");
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
				de.greenrobot.event.EventBus.getDefault().post("event_gufen_finish");
				finish();
			}
		});
		dialog.show();
	}

	List<SHARE_MEDIA> shareMediaList = new ArrayList<SHARE_MEDIA>();

	/**
	 * Reports share results as toasts; on error it shows the throwable's message.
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

			if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.SINA ||
					platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE ||
					platform == SHARE_MEDIA.TENCENT) {
			}
		}
	};


	/**
	 * Shares the current question as a link with its id appended, the question title, the app
	 * icon, and text made from the first four options as "A. … B. … C. … D. …". The question must
	 * have at least four stored options and a stored info row. position is the index from
	 * ShareDialog, used to select the target platform.
	 */
	public void share3(int position) {
		List<QuestionOptionBean> questionOptionBeanList = ProjectApp.getQuestionDaoSession(context).getQuestionOptionBeanDao().queryBuilder()
				.where(QuestionOptionBeanDao.Properties.Question_id.eq(questionIds[currentPosition])).list();
		QuestionInfoBean questionInfoBean = new QuestionInfoBean();
		questionInfoBean = ProjectApp.getQuestionDaoSession(context).getQuestionInfoBeanDao().load(questionIds[currentPosition]);
		String url = "http://app.example:8026/index.php/Operation/Common/share?app_type=xiyizhiyeyishi&question_id=" + questionIds[currentPosition];
		String title = questionInfoBean.getTitle();
		String content = "A. " + questionOptionBeanList.get(0).getValue()
				+ " B. " + questionOptionBeanList.get(1).getValue()
				+ " C. " + questionOptionBeanList.get(2).getValue()
				+ " D. " + questionOptionBeanList.get(3).getValue();
		com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(context, R.drawable.app_icon);

		new ShareAction(this).withText(content)
				.withMedia(image)
				.withTargetUrl(url)
				.withTitle(title)
				.setPlatform(shareTargets.get(position).platform)
				.setCallback(shareListener).share();
	}
}
