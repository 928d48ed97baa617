/*
 * Shows a chapter tree of a locally stored question bank in an expandable list, under a header of
 * shortcut buttons, a search box and an optional banner driven by a JSON string in shared
 * preferences. When the view is created, an AsyncTask reads top-level and child sections from the
 * local database, builds chapterList and sets the adapter. It then posts two handler messages that
 * ask the server for chapter and question changes since stored timestamps; question changes are
 * applied on a worker thread inside one database transaction. Groups 1 to 3 stay locked until
 * share counters in preferences, raised by the share callback, reach their thresholds.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.dao.Property;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.EstimateExplainActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.MyMessageActivity;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.SubjectFWNActivity;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.activity.WebViewActivity;
import com.callatra.activity.askbar.AskBarActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.adapter.ChapterExpandableAdapter;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.bean.SectionBean;
import com.callatra.bean.SectionBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.common.ShareConstants;
import com.callatra.interfaceclass.IntCallback;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.ConfirmDialog;
import com.callatra.widget.ShareDialog;
import com.callatra.widget.SpringProgressView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政治频道(题库)
 */
public class QuestionSubjectFragment extends BaseFragment {
	/**
	 * Filled by addShareTargets; share() takes its platform from HomePageActivity.shareTargets,
	 * not from this list.
	 */
	List<SHARE_MEDIA> shareplatforms = new ArrayList<SHARE_MEDIA>();//分享目标
	private EditText searchEdit;
	private TextView errorView;
	private TextView collectView;
	private TextView noteView;
	private TextView practiceTestView;
	private LinearLayout buyLayout;
	private LinearLayout liveLayout;
	private TextView topTitleView;
	private ExpandableListView subjectListView;
	private ChapterExpandableAdapter chapterAdapter;
	public ArrayList<oneTitleDb> chapterList;
	private SpringProgressView progressView;
	/**
	 * Group the expand listener last saw expanded. It starts at 0, so the first expansion of any
	 * other group also calls collapseGroup(0).
	 */
	private int expandedGroup = 0;
	private int initialIndex = 1;
	/**
	 * Group opened through the group click handler, or -1 when none is open. The click handler and
	 * the "huifuyuanzhuang" event keep it in step with the list.
	 */
	private int selectedGroup = -1;
	private RelativeLayout buyBookLayout;
	private ImageView buyBookImage;
	private TextView closeView;
	ConfirmDialog loadingDialog;
	public String cachedData;
	String chapterCache = "";
	private ImageView advertisementImage;
	String tempValue = "";
	private TextView doubtView;
	String startBookConfig = "";
	/**
	 * Holds the group position passed to showShareDialog, or 100 from the header share button.
	 * onResult uses it to choose which unlock counter to raise, and requestUnlock adds 1 to it.
	 */
	public int shareRequestType = 0;// 1:qq,2:微信,3:朋友圈

	/**
	 * Shared by the header, banner and share views, and dispatches on the clicked view's id. Ids
	 * that have this listener but no case in the switch, such as those of the buy, live and
	 * practice views, reach default and do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Drops a click that ClickUtil judges too close to the previous one, so a double tap
			// cannot open two screens.
			if (ClickUtil.isFastClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_note:
				// The note, error and collect entries open the same activity and differ only in
				// the "type" extra. Each one opens only when isLogin() returns true.
				if (isLogin()) {
					intent.setClass(getActivity(), SubjectFWNActivity.class);
					intent.putExtra("type", "note");
					startActivity(intent);
				}
				break;
			case R.id.tv_ranking:
				if (isLogin()) {
					showToast("敬请期待");
				}
				break;
			case R.id.tv_delete:
				// The day is stored as yyyy-MM-dd. initView compares it with the current day and
				// keeps the banner hidden while the two are equal, so closing the banner lasts
				// until the date changes.
				buyBookLayout.setVisibility(View.GONE);
				SharedPrefsHelper.putString("dismess_time",
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
						getActivity());
				break;
			case R.id.iv_share:
				if (isLogin()) {
					// The value 100 matches none of the unlock cases in shareListener, so sharing
					// from here raises no counter, but it still calls requestUnlock, which sends
					// chapter_parent_id 101.
					showShareDialog(100);
				}
				break;
			case R.id.iv_buy_book:
				if (isLogin()) {
					// Where the banner leads is decided by the "type" field of the stored banner
					// config.
					handleBuyBookClick();
				}
				break;
			case R.id.tv_error:
				if (isLogin()) {
					intent.setClass(getActivity(), SubjectFWNActivity.class);
					intent.putExtra("type", "error");
					startActivity(intent);
				}
				break;
			case R.id.tv_collect:
				if (isLogin()) {
					intent.setClass(getActivity(), SubjectFWNActivity.class);
					intent.putExtra("type", "collect");
					startActivity(intent);
				}
				break;
			case R.id.tv_statistics:
				if (isLogin()) {
					showToast("敬请期待");
				}
				break;
			case R.id.tv_planning:
				if (isLogin()) {
					showToast("敬请期待");
				}
				break;
			case R.id.tv_doubt:
				if (isLogin()) {
					openActivity(AskBarActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so each created view gets exactly one
		// subscription and events stop once the view is gone.
		de.greenrobot.event.EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_question_subject,
				container, false);
		// initView also starts the chapter loading task, so the list fills in only after this
		// method returns.
		initView(view);
		return view;
	}

	/**
	 * Finds and wires every view, applies the banner config, installs the list listeners and
	 * finally starts LoadChaptersTask. The header views live in headView, a separate inflated
	 * layout, and are looked up there rather than in the fragment root.
	 */
	@SuppressLint("NewApi")
	private void initView(View view) {
		// 加载控件

		startBookConfig = SharedPrefsHelper.getString("start_book",getActivity(), "");
		closeView = (TextView)view.findViewById(R.id.tv_delete);
		closeView.setOnClickListener(clickListener);
		buyBookImage = (ImageView)view.findViewById(R.id.iv_buy_book);
		buyBookLayout = (RelativeLayout)view.findViewById(R.id.rl_buy_book);
		buyBookImage.setOnClickListener(clickListener);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(new Date());
		LogUtil.e("本地日期",dateString);

		// With no stored config the banner keeps whatever visibility the layout gives it and no
		// image is loaded.
		if(!startBookConfig.equals("")){
			try {
				JSONObject configObject = new JSONObject(startBookConfig);
				// A "hidden" value of "1" hides the banner outright and skips the image load. Any
				// other value shows it, unless it was closed today.
				if(configObject.optString("hidden").equals("1")){
					buyBookLayout.setVisibility(View.GONE);
				}
				else{
					// The first test covers a close that was never recorded (stored value empty).
					// The second keeps the banner hidden only when the stored day equals today's
					// dateString.
					if(SharedPrefsHelper.getString("dismess_time",getActivity(), "").equals("")||
							!SharedPrefsHelper.getString("dismess_time",getActivity(), "").equals(dateString)){
						buyBookLayout.setVisibility(View.VISIBLE);
						// With "hidden" set to "200" the banner shows without its close button, so
						// the user cannot dismiss it for the day.
						if(configObject.optString("hidden").equals("200")){
							closeView.setVisibility(View.GONE);
						}
						else{
							closeView.setVisibility(View.VISIBLE);
						}
					}
					else{
						buyBookLayout.setVisibility(View.GONE);
					}
					// Null placeholders leave the image view empty while loading and on failure.
					// Memory and disk caching avoid refetching the same banner on each view
					// creation.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(null)
							.showImageForEmptyUri(null)
							.showImageOnFail(null)
							.cacheInMemory(true).cacheOnDisc(true)
							.build();
					// The image loads even when the banner was closed today, so it is already
					// present if the layout is shown again.
					ImageLoader.getInstance().displayImage(configObject.optString("img"), buyBookImage,options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Inflated without a parent because it is attached below through addHeaderView, which
		// supplies the list as its container.
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_question_top, null);

		view.findViewById(R.id.iv_share).setOnClickListener(clickListener);

		searchEdit = (EditText) view.findViewById(R.id.ed_search);
		// Only the keyboard's search action is handled. Returning false for other actions lets the
		// default editor behaviour run.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	InputMethodManager imm;
                	imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	if (imm.isActive()) {
            			// The keyboard is hidden before the search screen opens, even when the
            			// query is empty or the user is not logged in.
            			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏
            		}
                	
                	// An empty query does nothing. A non-empty one goes to SearchQuestionActivity
                	// under the "content" extra, and only when the user is logged in.
                	if(!searchEdit.getText().toString().equals("")){
                		if(isLogin()){
                			Intent intent = new Intent(getActivity(),SearchQuestionActivity.class);
                			intent.putExtra("content", searchEdit.getText().toString());
                			startActivity(intent);
                		}
                	}
                	
                    // Returning true consumes the search action, so the editor does not run its
                    // own handling for it.
                    flag = true;
                }
                return flag;
            }
        });
		advertisementImage = (ImageView) headView
				.findViewById(R.id.iv_advertisement);

		topTitleView = (TextView) headView.findViewById(R.id.tv_app_top_title);

		buyLayout = (LinearLayout) headView.findViewById(R.id.llay_buy);
		liveLayout = (LinearLayout) headView.findViewById(R.id.llay_live);
		subjectListView = (ExpandableListView) view
				.findViewById(R.id.elv_subject);
		errorView = (TextView) headView.findViewById(R.id.tv_error);
		collectView = (TextView) headView.findViewById(R.id.tv_collect);
		noteView = (TextView) headView.findViewById(R.id.tv_note);
		doubtView = (TextView)headView.findViewById(R.id.tv_doubt);
		practiceTestView = (TextView) headView
				.findViewById(R.id.tv_practice_test);

		// These three open nothing yet; in clickListener they only show a toast, and only after
		// the login check.
		headView.findViewById(R.id.tv_statistics).setOnClickListener(
				clickListener);
		headView.findViewById(R.id.tv_ranking).setOnClickListener(
				clickListener);
		headView.findViewById(R.id.tv_planning).setOnClickListener(
				clickListener);

		progressView = (SpringProgressView) headView
				.findViewById(R.id.spro_all);

		buyLayout.setOnClickListener(clickListener);
		liveLayout.setOnClickListener(clickListener);
		practiceTestView.setOnClickListener(clickListener);
		doubtView.setOnClickListener(clickListener);
		errorView.setOnClickListener(clickListener);
		collectView.setOnClickListener(clickListener);
		noteView.setOnClickListener(clickListener);
		// Adding the header shifts the list's flat positions but not the group and child positions
		// the listeners receive, which index chapterList directly.
		subjectListView.addHeaderView(headView);

		subjectListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Without a login the click returns false and nothing opens.
						if(isLogin()){
						// Loads every stored question whose Chapter_id equals the clicked child's
						// cate_id, in ascending S_num order, so the next screen shows them in that
						// sequence.
						List<QuestionInfoBean> list = ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().queryBuilder()
				                .where(QuestionInfoBeanDao.Properties.Chapter_id.eq(chapterList.get(groupPosition).getChapters().get(childPosition).getCate_id()),new de.greenrobot.dao.query.WhereCondition[0])
				                .orderAsc(new Property[]{QuestionInfoBeanDao.Properties.S_num}).list();
						
						long[] idList = new long[list.size()];
						// A chapter with no stored questions consumes the click and opens nothing.
						if(idList.length<1){
							return true;
						}
						for(int a=0;a<idList.length;a++){
							// Only the ids are passed on. For example, three questions with S_num
							// 1, 2 and 3 give a three-element array in that order, and the list
							// activity loads each question from these ids.
							idList[a] = list.get(a).getQuestion_id();
						}
						
						Intent intent = new Intent(getActivity(),
								SubjectQuestionListActivity.class);
						intent.putExtra("list", idList);
						intent.putExtra("title", "year");
						intent.putExtra("subject_name", chapterList.get(groupPosition).getCate_name());
						intent.putExtra("chapter_name", chapterList.get(groupPosition).getChapters().get(childPosition).getCate_name());
						intent.putExtra("chapter_id", chapterList.get(groupPosition).getChapters().get(childPosition).getCate_id());
						
						getActivity().startActivity(intent);
						return false;
						}
						return false;
					}
				});

		subjectListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						

						LogUtil.e(TAG, "setOnGroupClickListener");
						// Returning true on a fast second click also stops the list from toggling
						// the group on its own.
						if(ClickUtil.isFastClick()){
							return true;
						}
						// 未解锁的组先弹出分享
						switch (groupPosition) {
						// Group 1 needs the unlock_one counter to reach 2, while groups 2 and 3
						// need 1. Until then the click opens the share dialog (when logged in) and
						// returns true, so the group never expands.
						case 1:
							if (SharedPrefsHelper.getInt("unlock_one",getActivity(), 0) < 2) {
								if(isLogin()){
								showShareDialog(groupPosition);
								}
								return true;
							}

							break;
						case 2:
							if (SharedPrefsHelper.getInt("unlock_two",getActivity(), 0) < 1) {
								if(isLogin()){
								showShareDialog(groupPosition);
								}
								return true;
							}
							break;
						case 3:
							if (SharedPrefsHelper.getInt("unlock_three",getActivity(), 0) < 1) {
								if(isLogin()){
								showShareDialog(groupPosition);
								}
								return true;
							}
							break;
						default:
							break;
						}
						// 展开与收缩逻辑
						if (selectedGroup == -1) {
							// 直接展开
							subjectListView.expandGroup(groupPosition);
							// Scrolls so the newly opened group sits at the top of the visible
							// list.
							subjectListView.setSelectedGroup(groupPosition);
							selectedGroup = groupPosition;
						} else {
							// Clicking the open group again closes it and clears the selection;
							// clicking another group closes the old one first.
							if (selectedGroup == groupPosition) {
								// 收缩
								subjectListView.collapseGroup(selectedGroup);
								selectedGroup = -1;
							} else {
								// 先收缩
								subjectListView.collapseGroup(selectedGroup);
								// 再展开
								subjectListView.expandGroup(groupPosition);
								// 将指定的组显示在打开组列表的顶部
								subjectListView.setSelectedGroup(groupPosition);
								selectedGroup = groupPosition;
							}
						}
						return true;
					}
				});

		subjectListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
					}
				});

		subjectListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {

						LogUtil.e(TAG, "setOnGroupExpandListener"
								+ groupPosition);
						// A second guard that keeps one group open. For example, with
						// expandedGroup 0, expanding group 2 collapses group 0 and stores 2.
						// Collapsing a group that is not expanded has no effect.
						if (!(expandedGroup == groupPosition)) {
							subjectListView.collapseGroup(expandedGroup);
							expandedGroup = groupPosition;
						}
					}
				});

		// Started last so every view and listener is ready before onSectionsLoaded sets the
		// adapter.
		LoadChaptersTask task = new LoadChaptersTask();
		task.execute(new Integer[0]);
	}

	/**
	 * Plays a fade between the two alpha values on the banner image. setFillAfter keeps the final
	 * alpha once the animation ends instead of snapping back.
	 */
	protected void startAlphaAnimation(float argFromAlpha, float argToAlpha, long duration) {
		AlphaAnimation animation = new AlphaAnimation(argFromAlpha, argToAlpha);
		animation.setDuration(duration);
		animation.setFillAfter(true);

		buyBookImage.setAnimation(animation);
		animation.startNow();

	}

	/**
	 * The dialog's custom layout is set on its window after show(), so it replaces the default
	 * alert content.
	 */
	private void showHideTipDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_to_grade);

		WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		// The dialog width is 70% of the screen width; for example, a screen 1080 pixels wide
		// gives (int)(1080*0.7) = 756.
		attrs.width = (int)(ClickUtil.getScreenWidth(getActivity())*0.7);
		dialog.getWindow().setAttributes(attrs);

		TextView titleView = (TextView)window.findViewById(R.id.tv_title);
		TextView contentView = (TextView)window.findViewById(R.id.tv_content);
		titleView.setText("提示");
		contentView.setText("点击永久隐藏将从此不再显示；点击本次隐藏，下次启动APP还会出现");

		final TextView refuseView = (TextView)window.findViewById(R.id.tv_refuse);
		final TextView gradeView = (TextView)window.findViewById(R.id.tv_grade);
		gradeView.setText("永久隐藏");
		refuseView.setText("本次隐藏");

		// Both buttons dismiss the dialog and set the banner to GONE for the current view only;
		// neither writes a preference here.
		gradeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fast-click guard leaves the dialog open if the tap came too soon after
				// another click.
				if(!ClickUtil.isFastClick()){
				dialog.dismiss();
				buyBookLayout.setVisibility(View.GONE);
				}
			}
		});

		refuseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastClick()){
				dialog.dismiss();
				buyBookLayout.setVisibility(View.GONE);
				}
			}
		});

	}
	/**
	 * Routes a banner tap by the "type" field of the stored config: "3" opens a goods page with
	 * "id", "4" and "6" open fixed screens, "5" opens a topic with "id" and "cate_id", and "10"
	 * opens a web page from "web_url". "1", "2" and any other value do nothing.
	 */
	protected void handleBuyBookClick() {
		try {
			// An empty or malformed config throws here; the exception is only logged, so the tap
			// has no effect.
			JSONObject configObject = new JSONObject(startBookConfig);
			switch (configObject.optString("type")) {
				case "1":
					break;
				case "2":
				break;
			case "3":
				Intent intent = new Intent(getActivity(), GoodsHomeActivity.class);
				intent.putExtra("goods_id",configObject.optString("id"));
				startActivity(intent);
				break;
			case "4":
				openActivity(EstimateExplainActivity.class);
				break;
			case "5":
				//帖子
				Intent intent1 = new Intent(getActivity(),CircleTopicDetailActivity.class);
				intent1.putExtra("topic_id", configObject.optString("id"));
				intent1.putExtra("bbs_cate_id", configObject.optString("cate_id"));
				intent1.putExtra("type", "1");
				intent1.putExtra("is_elite","");
				getActivity().startActivity(intent1);
				break;
			case "6":
				//我的消息
				openActivity(MyMessageActivity.class);
				break;
			case "10":
				Intent intentWeb = new Intent(getActivity(),WebViewActivity.class);
				intentWeb.putExtra("url", configObject.optString("web_url"));
				intentWeb.putExtra("title", getString(R.string.yijiaoyuan));
				startActivity(intentWeb);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Matches the registration in onCreateView, so the bus no longer delivers events to a
		// fragment whose view is gone.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	private void requestChapters() {
		AjaxParams params =new AjaxParams();
		params.put("time", "1");
		HttpUtil.ajaxRequest(getActivity(),"http://quiz.example:8026/index.php/Bank/Index/chapter", params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				showToast(strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject object;
				try {
					object = new JSONObject(t);
					LogUtil.log("sadsafdsf", t+"");

					// The transaction opens before the code check, so a response whose code is not
					// "200" still commits, with the table left unchanged.
					ProjectApp.getDaoMaster(getActivity()).getDatabase().beginTransaction();
					if (object.optString("code").equals("200")) {

						// The table is emptied before inserting, so the result holds only the
						// sections in this response.
						ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().deleteAll();
						JSONArray dataA;
						// Each entry becomes a SectionBean keyed by chapter_id. chapter_parent_id
						// links it to its parent, and "0" marks a top-level section, as
						// loadSections expects.
						dataA = new JSONArray(object.optString("data").trim());
						for (int i = 0; i < dataA.length(); i++) {
							SectionBean sectionBean = new SectionBean(
									Long.valueOf(dataA.optJSONObject(i).getLong("chapter_id")),
									dataA.optJSONObject(i).optString("chapter_parent_id"),
									dataA.optJSONObject(i).optString("title"),
									Long.valueOf(dataA.optJSONObject(i).optLong("sort")));
							ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().insert(sectionBean);
						}



					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the catch, so a parse error partway through the loop still
				// commits the rows inserted before it.
				ProjectApp.getDaoMaster(getActivity()).getDatabase().setTransactionSuccessful();
				ProjectApp.getDaoMaster(getActivity()).getDatabase().endTransaction();
				hideProgress();
			}

		});
	}

	@SuppressLint("NewApi")
	private void requestQuestions() {
		AjaxParams params =new AjaxParams();
		params.put("page", "1");
		params.put("count", "3000");	
		
		HttpUtil.ajaxRequest(getActivity(),"http://quiz.example:8026/index.php/Bank/Index/question", new AjaxParams(), new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				showToast(strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					LogUtil.e(TAG, "成功"+t);
					JSONObject object = new JSONObject(t);
					if (object.optString("code").equals("200")) {
						ProjectApp.getDaoMaster(getActivity()).getDatabase().beginTransaction();
						JSONArray dataJB = new JSONArray(
								object.optString("data"));
						LogUtil.e(TAG, "题目个数"+dataJB.length());
						for (int i = 0; i < dataJB.length(); i++) {
							String cateName = "";
							// chapter_parent_id "1" to "5" map to fixed category labels stored
							// with each question. Any other value leaves cateName empty.
							switch (dataJB.optJSONObject(i).optString("chapter_parent_id")) {
							case "1":
								cateName = "马原";
								break;
							case "2":
								cateName = "毛中特";
								break;
							case "3":
								cateName = "史纲";
								break;
							case "4":
								cateName = "思修与法基";
								break;
							case "5":
								cateName = "时政";
								break;

							default:
								break;
							}
							QuestionInfoBean questionInfoBean = new QuestionInfoBean(
									dataJB.optJSONObject(i).getLong("question_id"),
									dataJB.optJSONObject(i).optString("chapter_parent_id"),
									dataJB.optJSONObject(i).optString("chapter_id"),
									dataJB.optJSONObject(i).optString("title"),
									dataJB.optJSONObject(i).optString("title_img"),
									dataJB.optJSONObject(i).optLong("s_num"), 
									dataJB.optJSONObject(i).optString("unit"),
									dataJB.optJSONObject(i).optString("number"),
									dataJB.optJSONObject(i).optString("year"), 
									dataJB.optJSONObject(i).optLong("number_number"),
									dataJB.optJSONObject(i).optString("number_type"),
									dataJB.optJSONObject(i).optString("restore"),
									dataJB.optJSONObject(i).optString("explain"),
									dataJB.optJSONObject(i).optString("media_url"),
									dataJB.optJSONObject(i).optString("media_img"),
									dataJB.optJSONObject(i).optString("media_id"),
									dataJB.optJSONObject(i).optString("type"),
									dataJB.optJSONObject(i).optString("answer"),
									cateName);
							
							ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().insert(questionInfoBean);
							
							// Each option row carries its question's id, so the options for a
							// question can be found and replaced by Question_id.
							JSONArray optionA = new JSONArray(dataJB.optJSONObject(i).getString("option"));
							for (int j = 0; j < optionA.length(); j++) {
								QuestionOptionBean questionOptionBean = new QuestionOptionBean(
										dataJB.optJSONObject(i).getLong("question_id"),
										optionA.getJSONObject(j).getString("img"),
										optionA.getJSONObject(j).getString("value"),
										optionA.getJSONObject(j).getString("key"), null, null);
								ProjectApp.getQuestionDaoSession(getActivity()).getQuestionOptionBeanDao().insert(questionOptionBean);
							}
						}
						
						ProjectApp.getDaoMaster(getActivity()).getDatabase().setTransactionSuccessful();
						ProjectApp.getDaoMaster(getActivity()).getDatabase().endTransaction();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgress();

			}
			
		});
	}

	/**
	 * 加载题库数据
	 */

	public class LoadChaptersTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			return loadSections(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onSectionsLoaded(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			onProgressChanged(values);
		}

		protected void onProgressChanged(Integer... values) {
		}

		@SuppressLint("NewApi")
		protected String loadSections(Integer... params) {

			chapterList = new ArrayList<oneTitleDb>();

			List<SectionBean> list = ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().queryBuilder()
					.where(SectionBeanDao.Properties.Chapter_parent_id.eq("0"),new de.greenrobot.dao.query.WhereCondition[0])
					.list();
			for (int i = 0; i < list.size(); i++) {
				oneTitleDb title = new oneTitleDb();
				List<twoTitleDb> cc = new ArrayList<twoTitleDb>();

				// The group total counts the questions whose Chapter_parent_id matches this
				// top-level section's id; the adapter can display it without loading the
				// questions.
				long total = ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().queryBuilder()
						.where(QuestionInfoBeanDao.Properties.Chapter_parent_id.eq(list.get(i).getChapter_id()),new de.greenrobot.dao.query.WhereCondition[0])
						.count();
				
				title.setCate_p_id(list.get(i).getChapter_id()+"");
				title.setCate_name(list.get(i).getTitle());
				title.setTotal(total+"");
				// Always 0 here; no per-user count is computed in this method.
				title.setCate_user_count(0);
				
				List<SectionBean> list2 = ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().queryBuilder()
						.where(SectionBeanDao.Properties.Chapter_parent_id.eq(list.get(i).getChapter_id()),new de.greenrobot.dao.query.WhereCondition[0])
						.list();
				for (int j = 0; j < list2.size(); j++) {
					twoTitleDb title2 = new twoTitleDb();
					title2.setCate_id(list2.get(j).getChapter_id()+"");
					title2.setCate_name(list2.get(j).getTitle());
					// The child's cate_p_id gets the child's own chapter_id, not its parent's.
					title2.setCate_p_id(list2.get(j).getChapter_id()+"");
					cc.add(title2);
				}
				
				title.setChapters(cc);
				chapterList.add(title);
			}

			return null;
		}

		@SuppressLint("NewApi")
		protected void onSectionsLoaded(String url) {

			// A new adapter is built on every load, so the list reflects the chapterList just
			// built.
			chapterAdapter = new ChapterExpandableAdapter(getActivity(),chapterList);
			subjectListView.setAdapter(chapterAdapter);
			hideProgress();

			
			//弹出评价
			if ((System.currentTimeMillis() - SharedPrefsHelper.getLong("grade_time",
					getActivity(), Long.valueOf(0))) > 7 * 24 * 60 * 60 * 1000
					&& SharedPrefsHelper.getBoolean("show_grade", true,
							getActivity())&&!SharedPrefsHelper.getString("user_id",getActivity(),"").equals("")) {
				showRateDialog();
			}
			
			// The update checks are posted, not called directly, so they start only after the list
			// is shown. Message 0 checks for question changes and message 1 syncs chapters.
			uiHandler.sendEmptyMessage(0);
			uiHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * Bound to the looper of the thread that creates the fragment. QuestionUpdateThread sends
	 * message 5 from its worker thread so the "updating" tip is shown through this handler.
	 */
	Handler uiHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				showTip("题库更新中");
			break;
			case 0:
				checkQuestionUpdates();
				break;
			case 1:
				syncChapters();
				break;

			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs. It does nothing here.
			return false;
		}
	});

	/**
	 * 同步章节信息
	 */
	public void syncChapters() {
		AjaxParams params =new AjaxParams();
		params.put("time", SharedPrefsHelper.getString("chapter_time",getActivity(), "1464061732"));	
		HttpUtil.ajaxRequest(getActivity(),"http://quiz.example:8026/index.php/Bank/Index/chapter", params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject object;
				try {
					object = new JSONObject(t);
					ProjectApp.getDaoMaster(getActivity()).getDatabase().beginTransaction();
					LogUtil.log("caoadn", t+"");
					// Only a "200" reply changes rows or the stored time, but the empty
					// transaction is still committed either way.
					if (object.optString("code").equals("200")) {
						LogUtil.log("tggttgtg", object.optString("time"));
						JSONArray dataA;
						dataA = new JSONArray(
								object.optString("data"));
						LogUtil.log("sadasdsf", dataA+"");
						for (int i = 0; i < dataA.length(); i++) {
							SectionBean sectionBean = new SectionBean();
							sectionBean.setChapter_id(dataA.getJSONObject(i).getLong("chapter_id"));
							sectionBean.setChapter_parent_id(dataA.getJSONObject(i).getString("chapter_parent_id"));
							sectionBean.setTitle(dataA.getJSONObject(i).getString("title"));
							sectionBean.setSort(dataA.getJSONObject(i).getLong("sort"));
							// Deleting by chapter_id before the insert gives replace semantics: a
							// section that already exists is overwritten and a new one is added.
							ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().deleteByKey(dataA.getJSONObject(i).getLong("chapter_id"));
							ProjectApp.getQuestionDaoSession(getActivity()).getSectionBeanDao().insert(sectionBean);
						}
						// The server's "time" becomes the lower bound for the next sync, so only
						// later changes are requested.
						SharedPrefsHelper.putString("chapter_time", object.optString("time"), getActivity());
						
					}
					// If any step above throws, this line is skipped and endTransaction in the
					// finally rolls back every section written in this call.
					ProjectApp.getDaoMaster(getActivity()).getDatabase().setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try {
						// The nested try lets a failure here (for example, no transaction was
						// opened because the response did not parse) pass without effect.
						ProjectApp.getDaoMaster(getActivity()).getDatabase().endTransaction();
					} catch (Exception e2) {
					}
				}
				
			}


		});
	}
	/**
	 * 检查题库更新
	 */
	@SuppressLint("NewApi")
	protected void checkQuestionUpdates() {
		AjaxParams params =new AjaxParams();
		params.put("time", SharedPrefsHelper.getString("question_new_time",getActivity(), "1478573258"));	
		HttpUtil.ajaxRequest(getActivity(),"http://quiz.example:8026/index.php/Bank/Index/question_new", params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				newQuestionResponse = t;
				QuestionUpdateThread updateThread = new QuestionUpdateThread();
				updateThread.start();
				
			}

		});
		
	
	}

	/**
	 * Written by checkQuestionUpdates' success callback and read when the QuestionUpdateThread it
	 * starts begins to run.
	 */
	private String newQuestionResponse = "";

	class QuestionUpdateThread extends Thread {
		// the transaction ends on the database it began on, though a login meanwhile opens another
		private final android.database.sqlite.SQLiteDatabase database = ProjectApp.getDaoMaster(getActivity()).getDatabase();

		@Override
		public void run() {
			
			// 1.解析
			// 2.更新表格
			
			
			LogUtil.e(TAG, newQuestionResponse);
			JSONObject object;
			try {
				object = new JSONObject(newQuestionResponse);
				// Every delete, upsert, re-grade and media change below belongs to this single
				// transaction. It commits only if the whole block finishes without an exception.
				database.beginTransaction();
				if (object.optString("code").equals("200")) {
					LogUtil.e(TAG, "时间"+object.optJSONObject("data").optString("time"));
					JSONArray dataA = new JSONArray(
							object.optJSONObject("data").optString("update"));
					// More than 100 changed questions triggers the "updating" tip on the main
					// thread through uiHandler message 5.
					if(dataA.length()>100){
						uiHandler.sendEmptyMessage(5);
					}
					JSONArray deleteA = new JSONArray(
							object.optJSONObject("data").optString("delete"));
					
					JSONArray mediaA = new JSONArray(
							object.optJSONObject("data").optString("media"));
					
					LogUtil.log("uplenth", dataA.length()+"");
					LogUtil.log("delenth", deleteA.length()+"");
					
					
					// Deletes are applied before updates. A listed id is acted on only if the
					// question exists locally; its answer, wrong, note, favorite and
					// pending-submit records under the same id are then removed too.
					for (int i = 0; i < deleteA.length(); i++) {
						QuestionInfoBean mQuestionInfoBean = ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
						//空值判断
						if(mQuestionInfoBean!=null){
							ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().delete(mQuestionInfoBean);
							
							AnsweredQuestionBean mAnsweredQuestionBean = ProjectApp.getUserDaoSession(getActivity()).getAnsweredQuestionBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							if(mAnsweredQuestionBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getAnsweredQuestionBeanDao().delete(mAnsweredQuestionBean);
							}
							
							WrongBean mWrongBean = ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							if(mWrongBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().delete(mWrongBean);
							}
							
							NotesBean mNotesBean = ProjectApp.getUserDaoSession(getActivity()).getNotesBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							if(mNotesBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getNotesBeanDao().delete(mNotesBean);
							}
							
							FavoritesBean mFavoritesBean = ProjectApp.getUserDaoSession(getActivity()).getFavoritesBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							if(mFavoritesBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getFavoritesBeanDao().delete(mFavoritesBean);
							}
							
							SubmitAnsweredQuestionBean mSubmitAnsweredQuestionBean =  ProjectApp.getUserDaoSession(getActivity()).getSubmitAnsweredQuestionBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							SubmitNotesBean mSubmitNotesBean=ProjectApp.getUserDaoSession(getActivity()).getSubmitNotesBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							SubmitFavoritesBean mFavoritesBean2=ProjectApp.getUserDaoSession(getActivity()).getSubmitFavoritesBeanDao().load(deleteA.optJSONObject(i).getLong("question_id"));
							
							if(mSubmitAnsweredQuestionBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getSubmitAnsweredQuestionBeanDao().delete(mSubmitAnsweredQuestionBean);
							}
							if(mSubmitNotesBean!=null){
								ProjectApp.getUserDaoSession(getActivity()).getSubmitNotesBeanDao().delete(mSubmitNotesBean);
							}
							if(mFavoritesBean2!=null){
								ProjectApp.getUserDaoSession(getActivity()).getSubmitFavoritesBeanDao().delete(mFavoritesBean2);
							}
						}
					}
					
					// Each changed question is upserted and its options are replaced. An error in
					// this first block is rethrown as a RuntimeException, which escapes the loop
					// and rolls back the whole transaction, including the deletes above.
					for (int i = 0; i < dataA.length(); i++) {
						try{
							String cateName = "";
							switch (dataA.optJSONObject(i).optString("chapter_parent_id")) {
							case "1":
								cateName = "马原";
								break;
							case "2":
								cateName = "毛中特";
								break;
							case "3":
								cateName = "史纲";
								break;
							case "4":
								cateName = "思修与法基";
								break;
							case "5":
								cateName = "时政";
								break;

							default:
								break;
							}
							
							QuestionInfoBean questionInfoBean = new QuestionInfoBean(
									dataA.optJSONObject(i).getLong("question_id"),
									dataA.optJSONObject(i).optString("chapter_parent_id"),
									dataA.optJSONObject(i).optString("chapter_id"),
									dataA.optJSONObject(i).optString("title"),
									dataA.optJSONObject(i).optString("title_img"),
									dataA.optJSONObject(i).optLong("s_num"), 
									dataA.optJSONObject(i).optString("unit"),
									dataA.optJSONObject(i).optString("number"),
									dataA.optJSONObject(i).optString("year"), 
									dataA.optJSONObject(i).optLong("number_number"),
									dataA.optJSONObject(i).optString("number_type"),
									dataA.optJSONObject(i).optString("restore"),
									dataA.optJSONObject(i).optString("explain"),
									dataA.optJSONObject(i).optString("media_url"),
									dataA.optJSONObject(i).optString("media_img"),
									dataA.optJSONObject(i).optString("media_id"),
									dataA.optJSONObject(i).optString("type"),
									dataA.optJSONObject(i).optString("answer"),
									cateName);
							
							ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().insertOrReplace(questionInfoBean);
							
							JSONArray optionA = new JSONArray(dataA.optJSONObject(i).getString("option"));

							// Existing options for the question are deleted first, so the new list
							// fully replaces the old one rather than adding to it.
							ProjectApp.getQuestionDaoSession(getActivity()).getQuestionOptionBeanDao().queryBuilder().where(QuestionOptionBeanDao.Properties.Question_id.eq(Long.valueOf(dataA.optJSONObject(i).getLong("question_id"))),new de.greenrobot.dao.query.WhereCondition[0])
							.buildDelete().executeDeleteWithoutDetachingEntities();
							
							//插入所有题目的选项
							for (int j = 0; j < optionA.length(); j++) {
								QuestionOptionBean questionOptionBean = new QuestionOptionBean(
										dataA.optJSONObject(i).getLong("question_id"),
										optionA.getJSONObject(j).getString("img"),
										optionA.getJSONObject(j).getString("value"),
										optionA.getJSONObject(j).getString("key"), null, null);
								ProjectApp.getQuestionDaoSession(getActivity()).getQuestionOptionBeanDao().insert(questionOptionBean);
							
							 }
							
						
						}catch(Exception e){ throw new RuntimeException(e); }
						
						// The second block re-grades the user's saved answer against the updated
						// question and moves the chapter ids of user records. Its errors are only
						// logged, so one bad entry does not stop the rest.
						try {
							QuestionInfoBean questionInfoBean = ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
							AnsweredQuestionBean answeredQuestionBean = ProjectApp.getUserDaoSession(getActivity()).getAnsweredQuestionBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
									
							if(answeredQuestionBean!=null){
								//对错处理
								if(questionInfoBean.getAnswer().replace(",", "").trim().equals(answeredQuestionBean.getAnswer().replace(",", "").trim())){
									answeredQuestionBean.setIs_right("1");
									WrongBean mWrongBean = ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
									if(mWrongBean!=null){
										ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().delete(mWrongBean);
									}
								}
								else{
									answeredQuestionBean.setIs_right("0");
									
									WrongBean mWrongBean = ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
									// A wrong answer gains a wrong-question entry only when none
									// exists. It copies the unit, year and numbering from the
									// updated question.
									if(mWrongBean==null){
										WrongBean wrongQuestionBean = new WrongBean();
										wrongQuestionBean.setChapter_id(dataA.optJSONObject(i).getString("chapter_id"));
										wrongQuestionBean.setChapter_parent_id(dataA.optJSONObject(i).optString("chapter_parent_id"));
										wrongQuestionBean.setQuestion_id(dataA.optJSONObject(i).getLong("question_id"));
										wrongQuestionBean.setUnit(questionInfoBean.getUnit());
										wrongQuestionBean.setYear(questionInfoBean.getYear());
										wrongQuestionBean.setYear_num(questionInfoBean.getNumber_number());
										wrongQuestionBean.setCate_num(questionInfoBean.getS_num());
										
										ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().insertInTx(wrongQuestionBean);
									}
									
								}
								// The answer record is rewritten with the question's current
								// chapter ids, so a question moved to another chapter keeps its
								// answer under the new chapter.
								answeredQuestionBean.setQuestion_id(dataA.optJSONObject(i).getLong("question_id"));
								answeredQuestionBean.setChapter_id(dataA.optJSONObject(i).getString("chapter_id"));
								answeredQuestionBean.setChapter_parent_id(dataA.optJSONObject(i).optString("chapter_parent_id"));
								
								ProjectApp.getUserDaoSession(getActivity()).getAnsweredQuestionBeanDao().insertOrReplace(answeredQuestionBean);
								
							}
							
							//答案更新
							if(ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().load(dataA.optJSONObject(i).getLong("question_id"))!=null){
								AnsweredQuestionBean answeredQuestionBean2 = ProjectApp.getUserDaoSession(getActivity()).getAnsweredQuestionBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
								if(answeredQuestionBean2.getIs_right().equals("1")){
									ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().deleteByKey(dataA.optJSONObject(i).getLong("question_id"));
								}
							}
							
							// Wrong, note and favorite records, when present, are re-saved with
							// the chapter ids from the update, so lists grouped by chapter follow
							// the question.
							WrongBean mWrongBean2 = ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
							if(mWrongBean2!=null){
								
								mWrongBean2.setChapter_parent_id(dataA.optJSONObject(i).optString("chapter_parent_id"));
								mWrongBean2.setChapter_id(dataA.optJSONObject(i).optString("chapter_id"));
								mWrongBean2.setQuestion_id(dataA.optJSONObject(i).getLong("question_id"));
								
								ProjectApp.getUserDaoSession(getActivity()).getWrongBeanDao().insertOrReplace(mWrongBean2);
							}
							
							NotesBean mNotesBean = ProjectApp.getUserDaoSession(getActivity()).getNotesBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
							if(mNotesBean!=null){
								mNotesBean.setChapter_id(dataA.optJSONObject(i).optString("chapter_id"));
								mNotesBean.setQuestion_id(dataA.optJSONObject(i).getLong("question_id"));
								mNotesBean.setChapter_parent_id(dataA.optJSONObject(i).optString("chapter_parent_id"));
								
								ProjectApp.getUserDaoSession(getActivity()).getNotesBeanDao().insertOrReplace(mNotesBean);
							}
							
							FavoritesBean mFavoritesBean = ProjectApp.getUserDaoSession(getActivity()).getFavoritesBeanDao().load(dataA.optJSONObject(i).getLong("question_id"));
							if(mFavoritesBean!=null){
								mFavoritesBean.setQuestion_id(dataA.optJSONObject(i).getLong("question_id"));
								mFavoritesBean.setChapter_id(dataA.optJSONObject(i).optString("chapter_id"));
								mFavoritesBean.setChapter_parent_id(dataA.optJSONObject(i).optString("chapter_parent_id"));
								
								ProjectApp.getUserDaoSession(getActivity()).getFavoritesBeanDao().insertOrReplace(mFavoritesBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					
					//media 不空更新
					for (int i = 0; i < mediaA.length(); i++) {
						QuestionInfoBean mediaQuestionInfo = ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().load(mediaA.optJSONObject(i).optLong("question_id"));
						if(mediaQuestionInfo!=null){
							mediaQuestionInfo.setMedia_id(mediaA.optJSONObject(i).optString("media_id"));
							mediaQuestionInfo.setMedia_img(mediaA.optJSONObject(i).optString("media_img"));
							mediaQuestionInfo.setMedia_url(mediaA.optJSONObject(i).optString("media_url"));
							
							ProjectApp.getQuestionDaoSession(getActivity()).getQuestionInfoBeanDao().insertOrReplace(mediaQuestionInfo);
						}
					}
					// The new time is stored inside the same block as the changes, so a run that
					// fails before this point repeats the same request next time.
					SharedPrefsHelper.putString("question_new_time", object.optJSONObject("data").optString("time"), getActivity());
					
					
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					database.endTransaction();
				} catch (Exception e2) {
				}
			}

			hideProgress();
		}
	}
	
	/**
	 * Writes show_grade as false and grade_time as now before the dialog shows, so a dismissal
	 * still counts and the 7-day check in onSectionsLoaded will not offer it again.
	 */
	private void showRateDialog() {
		LogUtil.e(TAG, "系统时间"+System.currentTimeMillis());
		SharedPrefsHelper.putBoolean("show_grade",false, getActivity());
		SharedPrefsHelper.putLong("grade_time",Long.valueOf(System.currentTimeMillis()), getActivity());
		
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		// Touches outside the dialog do not close it, so the user must pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_to_grade);

		WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		attrs.width = (int)(ClickUtil.getScreenWidth(getActivity())*0.7);
		dialog.getWindow().setAttributes(attrs);

		final TextView refuseView = (TextView) window.findViewById(R.id.tv_refuse);
		final TextView gradeView = (TextView)window.findViewById(R.id.tv_grade);

		refuseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		gradeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Opens the store listing for this app's package through a market: URI. If no
					// activity can handle it, the exception is caught and a toast shows instead.
					Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					showToast("评分出错了~");
				}
			}
		});
	}
	//友盟
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onCancel(SHARE_MEDIA arg0) {

		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {

		}

		@Override
		public void onResult(SHARE_MEDIA arg0) {
			// Only one platform and request-type pair raises each counter. QQ with type 1 raises
			// unlock_one, WEIXIN with type 2 raises unlock_two, and WEIXIN_CIRCLE with type 3
			// raises unlock_three. For example, group 1 needs two QQ shares started from that
			// group before its click handler lets it expand.
			if (arg0 == SHARE_MEDIA.QQ) {
				switch (shareRequestType) {
				case 1:// qq
					SharedPrefsHelper.putInt("unlock_one",SharedPrefsHelper.getInt("unlock_one",getActivity(), 0) + 1, getActivity());
					break;

				default:
					break;
				}
			} else if (arg0 == SHARE_MEDIA.WEIXIN) {
				switch (shareRequestType) {
				case 2:
					SharedPrefsHelper.putInt("unlock_two",SharedPrefsHelper.getInt("unlock_two",getActivity(), 0) + 1, getActivity());// 分享
					break;

				default:
					break;
				}
			} else if (arg0 == SHARE_MEDIA.SINA) {

			} else if (arg0 == SHARE_MEDIA.WEIXIN_CIRCLE) {
				switch (shareRequestType) {
				case 3:
					SharedPrefsHelper.putInt("unlock_three",SharedPrefsHelper.getInt("unlock_three",getActivity(), 0) + 1, getActivity());// 分享
					break;

				default:
					break;
				}
			} else if (arg0 == SHARE_MEDIA.QZONE) {

			} else if (arg0 == SHARE_MEDIA.TENCENT) {

			}

			// This runs for every successful share, whether or not a counter changed, and the
			// adapter refresh redraws the groups' lock state.
			requestUnlock(shareRequestType+"");
			chapterAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Appends six platforms on each call, so calling it twice would list each one twice.
	 */
	private void addShareTargets(){
		//目标平台
		shareplatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		shareplatforms.add(SHARE_MEDIA.SINA);
		shareplatforms.add(SHARE_MEDIA.QQ);
		shareplatforms.add(SHARE_MEDIA.QZONE);
		shareplatforms.add(SHARE_MEDIA.TENCENT);
		shareplatforms.add(SHARE_MEDIA.WEIXIN);
	}




	@SuppressLint("NewApi")
	private void showShareDialog(final int position) {
		new ShareDialog(getActivity(), new IntCallback() {
			
			@Override
			public void onStatus(int status) {
				shareRequestType = position;
				share(status);
				
			}
		}).show();
		
	}
	
	/**
	 * Builds one share from the fixed texts, image and link in ShareConstants. The target platform
	 * comes from HomePageActivity.shareTargets at the index the dialog returned, and shareListener
	 * receives the result.
	 */
	public void share(int index) {
			String imageUrl = ShareConstants.imageUrl;
			String url = ShareConstants.targetUrl;
			String title = ShareConstants.title;
			String content = ShareConstants.content;
		
			com.umeng.socialize.media.UMImage image2 = new com.umeng.socialize.media.UMImage(getActivity(), imageUrl);
			
			new ShareAction(getActivity()).withText(content).withMedia(image2).withTargetUrl(url).withTitle(title)
			.setPlatform(HomePageActivity.shareTargets.get(index).platform).setCallback(shareListener).share();

	}
	
	@SuppressLint("NewApi")
	private void requestUnlock(String shareType){
		Map<String, String> params = new HashMap<String, String>();
		// The parent id sent is the request type plus one; for example, a share started from group
		// 1 sends "2", and the header share (100) sends "101". A non-numeric shareType would throw
		// NumberFormatException here.
		params.put("chapter_parent_id", ((Integer.parseInt(shareType)+1))+"");
		params.put("token", SharedPrefsHelper.getString("token",getActivity()));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity()));
		
		HttpUtil.volleyRequest(getActivity(),"http://quiz.example:8026/index.php/user/index/unlock",
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response,String commmitStr) {
                       try {
						JSONObject object = new JSONObject(response);
						if(object.optString("code").equals("200")){
							
						}
                       } catch (JSONException e) {
						e.printStackTrace();
                       }
						 
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error,String errorMsg) {
						// Network errors only show the message; the local unlock counters already
						// raised in onResult stay as they are.
						showToast(errorMsg);
					}
				});
	}



	@SuppressLint("NewApi")
	public void onEventMainThread(String event) {
		if(event.equals("QuestionSubjectFragment")){
			chapterAdapter.notifyDataSetChanged();
		}
		if(event.equals("huifuyuanzhuang")){
			int a = chapterAdapter.getGroupCount();
			for(int i=0;i<a;i++){
				subjectListView.collapseGroup(i);
			}
			selectedGroup = -1;
		}

	}


	
}
