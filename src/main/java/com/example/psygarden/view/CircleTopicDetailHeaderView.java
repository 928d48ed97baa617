/*
 * Builds and drives the header of a circle topic detail screen. bindTopic fills the view from a
 * TopicDetail and wires every click handler. The topicDetail field it stores is read by every
 * later action, so bindTopic must run before any click. Praise taps go through messageHandler:
 * message 0 sends a praise request and message 6 opens the admin count editor. Vote and delete
 * requests report back through onResponse and onErrorResponse, and handleResult tells them apart
 * by URL. Stick, elite and admin count edits go through HttpUtil, toast the server's message and
 * post "circlelist" on EventBus.
 */
package com.example.psygarden.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleEditActivity;
import com.example.psygarden.activity.CircleReplyActivity;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.Image;
import com.example.psygarden.bean.CircleTopicDetail.TopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.VoteOption;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.DateFormatUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.gradview.NineGridTestLayout;
import com.callatra.net.HttpUtil;
import com.callatra.widget.ConfirmDialog;
import com.callatra.prefs.SharedPrefsHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情帖子内容
 */
public class CircleTopicDetailHeaderView extends RelativeLayout implements
		View.OnClickListener, ResponseListener, VoteItemView {

	/**
	 * Used as the log tag and as the fragment tag when the action dialog is shown.
	 */
	public static final String TAG = CircleTopicDetailHeaderView.class
			.getSimpleName();
	/**
	 * Shown only when the content runs past 20 lines; tapping it switches the content between 10
	 * lines and full length.
	 */
	private TextView arrowView;

	private TextView titleView;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView schoolView;
	private TextView timeView;
	private TextView contentView;

	private TextView praiseView;
	private RelativeLayout voteLayout;
	private TextView voteTotalView;
	private NineGridTestLayout nineGridLayout;
	private LinearLayout voteContainer;

	private TextView viewCountView;
	private TextView replyCountView;

	private TextView cateView; // 版块
	private TextView labelView; // 标签
	private TextView reportView; // 举报

	/**
	 * Fetched on the first copy action and reused after that.
	 */
	private ClipboardManager clipboardManager;
	
	/**
	 * admin字段用的Flag
	 */
	public int actionType = 0;

	/**
	 * Indexed by option position when voted options are drawn, so options 0 to 9 each get their
	 * own color.
	 */
	private int[] voteColors = { R.color.color_vote_item_0,
			R.color.color_vote_item_1, R.color.color_vote_item_2,
			R.color.color_vote_item_3, R.color.color_vote_item_4,
			R.color.color_vote_item_5, R.color.color_vote_item_6,
			R.color.color_vote_item_7, R.color.color_vote_item_8,
			R.color.color_vote_item_9 };

	/**
	 * 帖子实体类
	 */
	private TopicDetail topicDetail;

	/**
	 * Overwritten from topicDetail on every header click, then used to choose between the set and
	 * unset action codes.
	 */
	public String isStick;
	public String isElite;

	/**
	 * Volley-style callback: the response is cast to String and passed on with its URL, because
	 * handleResult needs the URL to know which request finished.
	 */
	@Override
	public void onResponse(Object response, String url) {
		handleResult((String) response, url);
	}

	/**
	 * Inflating into this RelativeLayout must happen first, so that the findViewById calls below
	 * can find the child views.
	 */
	public CircleTopicDetailHeaderView(Context context, String isStick,
			String isElite) {
		super(context);
		inflate(context, R.layout.view_circle_topic_detail_header, this);
		this.isStick = isStick;
		this.isElite = isElite;

		// 箭头控件
		arrowView = (TextView) findViewById(R.id.iv_ask_arrow);
		titleView = (TextView) findViewById(R.id.tv_circle_topic_detail_header_title);

		avatarView = (ImageView) findViewById(R.id.iv_circle_topic_detail_avatar);

		nicknameView = (TextView) findViewById(R.id.tv_circle_topic_detail_nickname);
		schoolView = (TextView) findViewById(R.id.tv_circle_topic_detail_header_school);
		timeView = (TextView) findViewById(R.id.tv_circle_topic_detail_header_time);
		contentView = (TextView) findViewById(R.id.tv_circle_topic_detail_header_content);
		praiseView = (TextView) findViewById(R.id.commentList_item_tv_praise);
		voteLayout = (RelativeLayout) findViewById(R.id.rl_circle_topic_detail_vote);
		voteTotalView = (TextView) findViewById(R.id.tv_circle_topic_detail_vote_total);
		nineGridLayout = (NineGridTestLayout) findViewById(R.id.layout_nine_grid);
		voteContainer = (LinearLayout) findViewById(R.id.ll_circle_topic_detail_vote_container);
		viewCountView = (TextView) findViewById(R.id.tv_circle_topic_detail_head_view_number);
		replyCountView = (TextView) findViewById(R.id.tv_circle_topic_detail_head_reply_number);
		cateView = (TextView) findViewById(R.id.tv_circle_topic_detail_head_cate);
		labelView = (TextView) findViewById(R.id.tv_circle_topic_detail_head_label);
		reportView = (TextView) findViewById(R.id.tv_circle_topic_detail_head_report);

		// A tap anywhere on the header opens the action dialog; onClick reads topicDetail, so a
		// tap before bindTopic has set it would fail.
		setOnClickListener(this);

	}

	/**
	 * 根据内容来判断行数
	 */
	private int measureTextHeight(TextView textView, String content, int width) {
		// Width is AT_MOST and height is UNSPECIFIED, so the measured height is what the text
		// needs when wrapped at that width.
		textView.setText(content);
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		return textView.getMeasuredHeight();
	}

	/**
	 * Accepts either the response wrapper or a bare TopicDetail; any other type keeps the
	 * previously bound topic and redraws it. handleResult calls this again after a vote so the
	 * options are rebuilt.
	 */
	@Override
	public void bindTopic(Object data) {

		if (data instanceof CircleTopicDetail) {
			topicDetail = ((CircleTopicDetail) data).getData();
		}
		if (data instanceof TopicDetail) {
			topicDetail = ((TopicDetail) data);
		}
		// Reached when nothing of a known type has ever been bound; the layout keeps its default
		// contents.
		if (topicDetail == null) {
			return;
		}

		titleView.setText(topicDetail.getTitle().trim());
		try {

			// One placeholder covers loading, an empty URL and a failure, and the image is cached
			// both in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.personal_headimg_icon) // resource
																			// or
																			// drawable
					.showImageForEmptyUri(R.drawable.personal_headimg_icon) // resource
																			// or
																			// drawable
					.showImageOnFail(R.drawable.personal_headimg_icon) // resource
																		// or
																		// drawable
					.cacheInMemory(true).cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(
					topicDetail.getHead_img(), avatarView, options);

		} catch (Exception e) {
			// Fallback used only if displayImage itself throws; load failures are handled by the
			// options above.
			avatarView.setBackgroundResource(R.drawable.personal_headimg_icon);
		}
		// The avatar and the nickname both open the user's profile screen with the same user_id
		// and nickname extras.
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						UserCommentInfoActivity.class);
				intent.putExtra("user_id", topicDetail.getUser_id());
				intent.putExtra("nickname", topicDetail.getNickname());
				getContext().startActivity(intent);
			}
		});


		nicknameView.setText(topicDetail.getNickname());
		nicknameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getContext(), UserCommentInfoActivity.class);
				intent.putExtra("user_id",topicDetail.getUser_id());
				intent.putExtra("nickname",topicDetail.getNickname());
				getContext().startActivity(intent);
			}
		});
		praiseView.setText(topicDetail.getPraise_num());

		// A null is_praise throws here and is swallowed, leaving the icon as the layout set it.
		try {
			LogUtil.log("-------------------", topicDetail.getIs_praise() + "asd");
			if (topicDetail.getIs_praise().equals("1")) {
				praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getContext().getResources().getDrawable(
								R.drawable.icon_praise_red), null);
			} else {
				praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getContext().getResources().getDrawable(
								R.drawable.icon_praise_gray), null);
			}
		} catch (Exception e) {

		}

		
		// Ignores repeated fast taps and taps from a logged-out user, which is detected by an
		// empty stored user_id.
		praiseView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				// 未登录时不处理
				if (SharedPrefsHelper.getStringOrEmpty("user_id", getContext())
						.equals("")) {
					return;
				}

				// Admins edit the count instead of liking: message 6 carries the current count to
				// messageHandler, which opens the edit dialog.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT",
						getContext()).equals("1")) {
					String value = topicDetail.getPraise_num();
					Message message = new Message();
					message.obj = value;
					message.what = 6;
					messageHandler.sendMessage(message);
				} else {

					try {
						// Acts only when the topic is unliked ("0"); with "1", any other value or
						// null nothing happens, so a like can't be undone from here.
						if (topicDetail.getIs_praise().equals("0")) {
							// 设置点赞状态
							topicDetail.setIs_praise("1");
							// 点赞数量+1
							try {

								// The count is incremented as a decimal string, for example "12"
								// becomes "13", and null or "" becomes "1". A non-numeric count
								// throws, is swallowed and stays as it was, but the icon still
								// turns red and the request is still sent.
								if (topicDetail.getPraise_num() != null
										&& !topicDetail.getPraise_num().equals(
												"")) {
									topicDetail.setPraise_num(new BigDecimal(
											topicDetail.getPraise_num()).add(
											new BigDecimal(1)).toString());
								} else {
									topicDetail.setPraise_num(new BigDecimal(
											"0").add(new BigDecimal(1))
											.toString());
								}
							} catch (Exception e) {

							}

							praiseView.setText(topicDetail.getPraise_num());
							praiseView
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											null,
											getContext().getResources()
													.getDrawable(
															R.drawable.icon_praise_red),
											null);
							// The screen is updated before the server replies; message 0 hands the
							// category and topic ids to praiseTopic through the handler.
							Message message = new Message();
							message.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("bbs_cate_id",
									topicDetail.getBbs_cate_id());
							bundle.putString("topic_id", topicDetail.getId());
							message.obj = bundle;
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {

					}
				}
			}
		});

		// An empty or missing school name falls back to a fixed placeholder label, as does any
		// exception.
		try {
			if (topicDetail.getSchool_name() == null
					|| topicDetail.getSchool_name().equals("")) {
				schoolView.setText("示例学园考生");
			} else {
				schoolView.setText(topicDetail.getSchool_name());
			}
		} catch (Exception e) {
			schoolView.setText("示例学园考生");
		}

		// created must be a numeric string of epoch time for DateFormatUtil; when it is null or
		// empty the time view keeps its earlier text.
		if (topicDetail.getCreated() != null
				&& !topicDetail.getCreated().equals("")) {
			timeView.setText(DateFormatUtil.formatTime(Long.parseLong(topicDetail
					.getCreated())));
		}
		contentView.setText(topicDetail.getContent().trim());

		// Posted so that it runs after layout, when getLineCount reflects the wrapped lines. The
		// tag is set only here: true means collapsed. The arrow becomes visible only after the tag
		// is set, so its handler always finds a Boolean.
		contentView.post(new Runnable() {

			@Override
			public void run() {
				if (contentView.getLineCount() > 20) {
					// 默认行数为10行
					contentView.setTag(true);
					contentView.setLines(10);
					arrowView.setVisibility(View.VISIBLE);
				}

			}
		});

		arrowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e(TAG, "内容行数" + contentView.getLineCount());
				// A tag of false means the content is expanded, so the tap collapses it back to 10
				// lines and sets the tag to true; otherwise setSingleLine(false) lifts the line
				// limit and the tag becomes false.
				if (!((Boolean) contentView.getTag())) {// 如果内容已经展开
					contentView.setLines(10);
					contentView.setTag(true);
					arrowView.setText("展开");
					Drawable downImageView = getResources().getDrawable(
							R.drawable.askbar_down_icon);
					downImageView.setBounds(0, 0,
							downImageView.getMinimumWidth(),
							downImageView.getMinimumHeight());
					arrowView.setCompoundDrawables(null, null, downImageView,
							null);

				} else {// 如果内容收起
					contentView.setSingleLine(false);
					contentView.setTag(false);
					arrowView.setText("收起");
					Drawable upImageView = getResources().getDrawable(
							R.drawable.askbar_up_icon);
					upImageView.setBounds(0, 0, upImageView.getMinimumWidth(),
							upImageView.getMinimumHeight());
					arrowView.setCompoundDrawables(null, null, upImageView,
							null);

				}

				// Posts this fixed string after each toggle so that subscribers can react to the
				// header's new height.
				EventBus.getDefault().post("position_one");

			}
		});

		// URLs are collected in the server's order; the grid is hidden completely when the topic
		// has no images.
		List<String> imageUrls = new ArrayList<String>();
		List<Image> list = topicDetail.getImg();
		if (null != list && list.size() > 0) {
			nineGridLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				imageUrls.add(list.get(i).getUrl());
			}
			nineGridLayout.setExpandAll(true);
			nineGridLayout.setImageUrls(imageUrls);

		} else {
			nineGridLayout.setVisibility(View.GONE);
		}

		// The total is the sum of each option's selectedNum, parsed as int; for example, options
		// at 3, 5 and 0 show 8. The total is also written back into vote_num.
		if (topicDetail.getType().equals("1")) { // 当前投票

			// 加载投票选项
			voteContainer.removeAllViews();
			// The container is emptied first, so a rebind after a vote replaces the option rows
			// instead of adding to them.
			voteLayout.setVisibility(View.VISIBLE);
			int count = 0;
			for (int i = 0; i < topicDetail.getOption().size(); i++) {
				count += Integer.parseInt(topicDetail.getOption().get(i)
						.getSelectedNum());
			}
			voteTotalView.setText(getResources().getString(
					R.string.vote_label, count));
			topicDetail.setVote_num(count + "");
			// Each option becomes a row. After a vote, rows are read-only views that get the whole
			// topic and their color by index; before a vote, rows are tappable.
			for (int i = 0; i < topicDetail.getOption().size(); i++) {
				final VoteOption voteOption = topicDetail.getOption().get(i);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(
								R.dimen.circle_vote_item_height));
				VoteItemView voteItemView;
				if (topicDetail.getIs_vote().equals("1")) { // 已投票
					voteItemView = new CircleTopicVoteItemViewVoted(
							getContext(), topicDetail);
					((CircleTopicVoteItemViewVoted) voteItemView)
							.setItemColor(getResources()
									.getColor(voteColors[i]));
				} else {
					voteItemView = new CircleTopicVoteItemView(getContext());
					((View) voteItemView)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// The vote is applied locally before the request: the option's
									// count is raised, for example "4" becomes "5", and the chosen
									// option is recorded. On success handleResult sets is_vote to
									// "1" and rebinds, turning every row into a voted row. On
									// error only a toast is shown.
									voteOption.setSelectedNum(String
											.valueOf(Integer
													.parseInt(voteOption
															.getSelectedNum()) + 1));

									TopicDetail.MyPraisedOption myPraisedOption = topicDetail.new MyPraisedOption(
											voteOption.getId(),
											voteOption.getContent());
									topicDetail
											.setMyPraisedOption(myPraisedOption);

									RequestManager.getInstance(getContext())
											.add(CircleRequests
													.voteTopic(
															topicDetail
																	.getBbs_cate_id(),
															SharedPrefsHelper.getStringOrEmpty(
																	"user_id",
																	ProjectApp.getInstance()),
															topicDetail.getId(),
															voteOption.getId(),
															CircleTopicDetailHeaderView.this));
								}
							});
				}
				voteItemView.bindTopic(voteOption);

				// Rows share a fixed height taken from the dimension resource, so the container's
				// height grows with the number of options.
				voteContainer.addView((View) voteItemView, layoutParams);
			}
		} else {
			voteLayout.setVisibility(View.GONE);
		}

		viewCountView.setText(topicDetail.getView_num());

		// Disabled views get no clicks, so the count-edit listeners below fire only for admins.
		if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", getContext())
				.equals("1")) {
			viewCountView.setEnabled(true);
			replyCountView.setEnabled(true);
		} else {
			viewCountView.setEnabled(false);
			replyCountView.setEnabled(false);
		}

		// actionType tells the shared dialog's OK button which count to update: 1 for views, 2 for
		// replies, 3 for likes.
		viewCountView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionType = 1;
				showAdminEditDialog(v, topicDetail.getView_num(), "查看个数");
			}
		});
		replyCountView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionType = 2;
				showAdminEditDialog(v, topicDetail.getReply_num(), "回复个数");
			}
		});
		replyCountView.setText(topicDetail.getReply_num());

		// Both names come from the local database. The category is loaded by the parsed category
		// id. The label is the first row matching both category id and label id. A bad id or an
		// empty label list throws into the shared catch, so a category failure also skips the
		// label and the views keep their earlier text.
		try {
			// 版块
			CircleCategoryBean circle_block = ProjectApp
					.getDaoSession(getContext()).getCircleCategoryBeanDao()
					.load(Long.parseLong(topicDetail.getBbs_cate_id()));

			if (circle_block != null) {

				cateView.setText(circle_block.getName());
			}
			CircleCategoryLableBean privatelabel = ProjectApp
					.getDaoSession(getContext())
					.getCircleCategoryLableBeanDao()
					.queryBuilder()
					.where(CircleCategoryLableBeanDao.Properties.Cate_id.eq(topicDetail.getBbs_cate_id()), CircleCategoryLableBeanDao.Properties.Id.eq(topicDetail.getTopic_label_id()))
					.list().get(0);
			if (privatelabel != null) {

				labelView.setText(privatelabel.getName());
			}
		} catch (Exception e) {
		}

		// The report dialog is also reachable from the action dialog's report item.
		reportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showReportDialog();
			}
		});

	}

	/**
	 * Routes by request URL. A delete success shows a toast and finishes the hosting Activity, so
	 * the context must be an Activity. A vote success marks the topic voted and rebinds. Responses
	 * for any other URL only get logged.
	 */
	public void handleResult(String jsonString, String url) {
		LogUtil.e(url, jsonString);
		if (TextUtils.equals(url,
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_DELETE_TOPIC))) {
			Toast.makeText(getContext(), R.string.delete_topic_success,
					Toast.LENGTH_LONG).show();
			((Activity) getContext()).finish();
		} else if (TextUtils.equals(url, ApiUrls
				.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_TOPIC_VOTE))) {
			Toast.makeText(getContext(), R.string.vote_success,
					Toast.LENGTH_LONG).show();
			topicDetail.setIs_vote("1");
			bindTopic(topicDetail);
		}
	}

	/**
	 * Shown for every failed request sent with this listener, including delete, since the URL
	 * isn't checked.
	 */
	@Override
	public void onErrorResponse(VolleyError error, String url) {
		Toast.makeText(getContext(), R.string.vote_failure, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onClick(View v) {

		// The flags are refreshed from the current topic, so the stick and elite items toggle from
		// the server's last known state.
		isStick = topicDetail.getIs_stick();
		isElite = topicDetail.getIs_elite();

		// The "tiezi" flag and the author id go to the dialog as arguments before it is shown.
		final CircleEditDialog dialog = new CircleEditDialog(isStick, isElite);
		Bundle bundle = new Bundle();
		bundle.putString("flag", "tiezi");
		bundle.putString("user_id", topicDetail.getUser_id());
		dialog.setArguments(bundle);
		dialog.setOnItemClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first; the tapped item's id then picks the action.
				if (dialog != null)
					dialog.dismiss();
				switch (v.getId()) {
				case R.id.rl_report_layout:
					showReportDialog();
					break;

				case R.id.rl_delete_layout:
					showDeleteDialog();
					break;

				case R.id.rl_copy_layout:

					if (clipboardManager == null) {
						clipboardManager = (ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
					}
					clipboardManager.setText(topicDetail.getContent());
					Toast.makeText(getContext(), R.string.copy_success,
							Toast.LENGTH_LONG).show();
					break;

				case R.id.rl_edit_layout:
					// Opened with request code 3, so the result goes to the hosting Activity's
					// onActivityResult rather than to this view.
					Intent intent = new Intent(getContext(),
							CircleEditActivity.class);
					intent.putExtra("flag", "tiezi");
					intent.putExtra("label", topicDetail.getTopic_label_id());
					intent.putExtra("topic_id", topicDetail.getId());
					intent.putExtra("bbs_cate_id", topicDetail.getBbs_cate_id());
					intent.putExtra("title", topicDetail.getTitle());
					intent.putExtra("content", topicDetail.getContent());
					intent.putExtra("user_id", topicDetail.getUser_id());
					intent.putExtra("aid", SharedPrefsHelper.getStringOrEmpty(
							"user_id", ProjectApp.getInstance()));
					((Activity) getContext())
							.startActivityForResult(intent, 3);
					break;

				case R.id.rl_reply_layout:
					Intent replyIntent = new Intent(getContext(),
							CircleReplyActivity.class);
					replyIntent.putExtra("bbs_cate_id",
							topicDetail.getBbs_cate_id());
					replyIntent.putExtra("topic_id", topicDetail.getId());
					replyIntent.putExtra("topic_label_id",
							topicDetail.getTopic_label_id());
					replyIntent.putExtra("nickname", topicDetail.getNickname());
					((Activity) getContext()).startActivityForResult(
							replyIntent, 3);
					break;

				// Pin toggle: the code sent is "3" when already pinned and "1" otherwise.
				case R.id.zhiding_rl:
					// 置顶：已是置顶状态为1时取消
					String type2 = isStick.equals("1") ? "3" : "1";
					submitTopicAction(type2);

					break;
				case R.id.rl_jiajin: // 加精
					// Elite toggle: "4" when already elite and "2" otherwise; all of these codes
					// share one endpoint with delete, which uses "5".
					String type3 = isElite.equals("1") ? "4" : "2";
					submitTopicAction(type3);
					break;

				}

			}
		});

		// The context must be a FragmentActivity, because the dialog is shown through its support
		// fragment manager.
		dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager()
				, TAG);

	}

	// 执行
	protected void submitTopicAction(String type) {

		// Sends the topic, its category and its author, plus the logged-in user as aid, to the
		// delete-topic endpoint with the given action code. The server's message is toasted and
		// "circlelist" is posted so that topic lists reload. A reply that isn't JSON is silently
		// ignored.
		AjaxParams params = new AjaxParams();

		params.put("topic_id", topicDetail.getId());
		params.put("bbs_cate_id", topicDetail.getBbs_cate_id());
		params.put("user_id", topicDetail.getUser_id());
		params.put("type", type + "");
		params.put("aid", SharedPrefsHelper.getStringOrEmpty("user_id",
				ProjectApp.getInstance()));

		HttpUtil.submit(ProjectApp.getInstance(),
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_DELETE_TOPIC),
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						onResponseString((String) t);
					};

					protected void onResponseString(String t) {
						// Runs the base class's onSuccess with the raw string before parsing.
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							Toast.makeText(
									getContext(),
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();
							// 刷新帖子列表
							EventBus.getDefault().post("circlelist");
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};

				});

	}

	/**
	 * Confirming sends action code "5" through RequestManager with this view as listener; success
	 * reaches handleResult, which closes the screen.
	 */
	private void showDeleteDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(getContext(), 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_topic);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.close();
				RequestManager.getInstance(getContext()).add(
						CircleRequests.deleteTopic(topicDetail.getBbs_cate_id(),
								topicDetail.getUser_id(), topicDetail.getId(),
								"5", SharedPrefsHelper.getStringOrEmpty(
										"user_id", ProjectApp.getInstance()),
								CircleTopicDetailHeaderView.this));

			}
		});
		dialog.show();
	}

	/**
	 * Called from messageHandler with the bundle built in the praise tap. Token, secret and
	 * user_id come from stored preferences. A bundle missing either key throws a
	 * NullPointerException on toString.
	 */
	public void praiseTopic(Bundle data) {

		// 解析bundle 点赞

		AjaxParams params = new AjaxParams();
		params.put("token", SharedPrefsHelper.getStringOrEmpty("token",
				getContext()));
		params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",
				getContext()));
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id",
				getContext()));
		params.put("topic_id", data.get("topic_id").toString());
		params.put("bbs_cate_id", data.get("bbs_cate_id").toString());

		HttpUtil.request(getContext(),
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_PRAISE_NUM),
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						onResponseString((String) t);
					};

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					protected void onResponseString(String t) {
						// The reply is logged, its message toasted and "circlelist" posted; a
						// parse failure only prints the stack trace.
						LogUtil.e(TAG, t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							Toast.makeText(getContext(),
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();
							// 刷新帖子列表
							EventBus.getDefault().post("circlelist");
						}

						catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Both buttons just close the dialog; confirming sends no request from this method.
	 */
	private void showReportDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(getContext(), 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_report_topic);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.close();
			}
		});
		dialog.show();
	}

	/**
	 * Created when the view is constructed, so messages run on that thread's looper. Case 6 checks
	 * the admin flag again before opening the editor.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 点赞操作
				Bundle data = (Bundle) msg.obj;

				praiseTopic(data);
				break;
			// 管理员修改点赞个数
			case 6:

				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT",
						getContext()).equals("1")) {

					String value = (String) msg.obj;
					actionType = 3;
					showAdminEditDialog((View) praiseView, value, "点赞个数");

				}
				break;
			}
		}
	};

	// 管理员修改
	@SuppressLint("NewApi")
	protected void showAdminEditDialog(final View v, String value, String title) {
		// The dialog is shown before its window is configured. setContentView then replaces the
		// view passed to setView with a fresh copy of the same layout, which is why the fields are
		// looked up through the window. The width is 70% of the screen, for example 1080 px gives
		// 756.
		final AlertDialog dialog = new AlertDialog.Builder(getContext())
				.create();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_admindilog, null);

		dialog.setView(view);
		// 设置是否取消
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.activity_admindilog);
		window.setWindowAnimations(R.style.popshow);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (ClickUtil.getScreenWidth(getContext()) * 0.7);
		dialog.getWindow().setAttributes(params);
		TextView tv_titile = (TextView) window.findViewById(R.id.tv_titlie);
		final EditText ed_edit = (EditText) window.findViewById(R.id.ed_edit);
		TextView cancle_tv = (TextView) window.findViewById(R.id.tv_quit);

		TextView ok_tv = (TextView) window.findViewById(R.id.tv_ok);

		// The field is prefilled with the current count so that the admin edits from the existing
		// value.
		ed_edit.setText(value);

		tv_titile.setText(title);

		// 取消按钮
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Chosen by the actionType set just before the dialog opened. Views and replies
				// share one request with the other field sent empty; likes use their own request.
				// Any other value closes the dialog and does nothing more.
				if (actionType == 1) {
					// 查看个数
					updateViewAndReply(topicDetail.getId(),
							topicDetail.getBbs_cate_id(),
							topicDetail.getUser_id(),
							SharedPrefsHelper.getStringOrEmpty("user_id",
									getContext()), ed_edit.getText()
									.toString(), "");
					return;
				}
				if (actionType == 2) {
					// 回复个数
					updateViewAndReply(topicDetail.getId(),
							topicDetail.getBbs_cate_id(),
							topicDetail.getUser_id(),
							SharedPrefsHelper.getStringOrEmpty("user_id",
									getContext()), "", ed_edit.getText()
									.toString());
					return;
				}

				if (actionType == 3) {
					// 点赞修改
					updatePraise(topicDetail.getId(),
							topicDetail.getBbs_cate_id(),
							topicDetail.getUser_id(),
							SharedPrefsHelper.getStringOrEmpty("user_id",
									getContext()), ed_edit.getText()
									.toString());
					return;
				}

			}
		});
	}

	// 修改点赞数
	public void updatePraise(String topic_id, String bbs_cate_id,
			String user_id, String aid, String praise) {
		// Posts the new like count as entered, without any numeric check, to the topic-count
		// endpoint, then toasts the reply and refreshes lists.
		AjaxParams params = new AjaxParams();

		params.put("topic_id", topic_id);
		params.put("bbs_cate_id", bbs_cate_id);
		params.put("user_id", user_id);
		params.put("aid", aid);
		params.put("praise", praise);

		HttpUtil.submit(getContext(),
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_DELETE_TOPIC_NUM),
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						onResponseString((String) t);
					};

					protected void onResponseString(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							Toast.makeText(
									getContext(),
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();
							// 刷新帖子列表
							EventBus.getDefault().post("circlelist");
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};

				});

	}

	// 修改回复和查看
	public void updateViewAndReply(String topic_id, String bbs_cate_id,
			String user_id, String aid, String view, String reply) {
		// Both keys are always sent; the one not being edited is an empty string.
		AjaxParams params = new AjaxParams();

		params.put("topic_id", topic_id);
		params.put("bbs_cate_id", bbs_cate_id);
		params.put("user_id", user_id);
		params.put("aid", aid);
		params.put("reply", reply);
		params.put("view", view);

		HttpUtil.submit(getContext(),
				ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_DELETE_TOPIC_NUM),
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						onResponseString((String) t);
					};

					protected void onResponseString(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							Toast.makeText(
									getContext(),
									jsonObject.optString("message"),
									Toast.LENGTH_SHORT).show();
							// 刷新帖子列表
							EventBus.getDefault().post("circlelist");
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					};
				});

	}

}
