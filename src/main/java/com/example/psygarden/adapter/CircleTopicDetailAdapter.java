/*
 * Backs the list on a circle topic's detail screen: each row is either a header row (type "1")
 * with two tappable labels or a comment with its optional quoted reply, avatar, images and praise
 * control. Row actions open reply, edit or user-info activities, copy text, or ask for report and
 * delete confirmation. Praise taps update the row at once and then go through the main-thread
 * Handler commentHandler, which sends the praise request and undoes the change if it fails. Admins
 * instead get a dialog for typing a new praise count. Comment deletion uses a Volley-style request
 * whose result returns through onResponse.
 */
package com.example.psygarden.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.ApiUrls.ApiEndpoint;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.DateFormatUtil;
import com.example.psygarden.view.CircleEditDialog;
import com.callatra.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.UserCommentInfoActivity;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.gradview.NineGridTestLayout;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ResponseListener for the delete-comment request queued in
 * confirmDeleteComment, so that result arrives in onResponse.
 */
public class CircleTopicDetailAdapter extends BaseAdapter implements
		ResponseListener {
	/**
	 * Replaced by the constructor's list, which is stored as is, so updateData clears and appends
	 * to the caller's list object.
	 */
	private List<CircleTopicDetail.Comment> comments = new ArrayList<CircleTopicDetail.Comment>();
	private LayoutInflater inflater;
	private Activity activity;

	private CircleTopicDetail topicDetail;
	public String topicId;
	/**
	 * Owned by the host screen; tapping the header row's labels sends it empty messages with what
	 * 1 (title) or 0 (detail).
	 */
	public Handler replyHandler;
	/**
	 * Fetched from the system on the first copy action and reused for later copies.
	 */
	private ClipboardManager clipboardManager;
	/**
	 * Chooses which header label gets color_new and which gets black when a type "1" row other
	 * than position 0 is bound.
	 */
	private boolean landlordFirst;

	public static final String TAG = CircleTopicDetailAdapter.class
			.getSimpleName();

	/** 0.评论点赞 6.管理员修改点赞数 */
	Handler commentHandler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that created the adapter. Praise taps post to it rather than calling the network
		// code from the click listener.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle data = (Bundle) msg.obj;
				submitCommentPraise(data);
				break;
			case 6:
				// Admin status is checked again when the message is handled; only the stored value
				// "1" opens the praise-editing dialog, and otherwise the message is dropped.
				if (SharedPrefsHelper.getStringOrEmpty("ADMIN_CONTENT", activity).equals("1")) {
					Bundle bundle = (Bundle) msg.obj;
					showEditPraiseDialog(bundle);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * topicDetail must stay non-null with non-null data, because getView and the reply intents
	 * read the topic author id, category and label from it for every comment row.
	 */
	public CircleTopicDetailAdapter(Activity activity,
			CircleTopicDetail topicDetail,
			List<CircleTopicDetail.Comment> comments, String topicId,
			Handler replyHandler, boolean landlordFirst) {
		super();
		this.activity = activity;
		this.topicDetail = topicDetail;
		this.comments = comments;
		this.topicId = topicId;
		this.replyHandler = replyHandler;
		this.landlordFirst = landlordFirst;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * When comments is null nothing is rebound, but landlordFirst is still stored. A refresh swaps
	 * in the whole new list, while a load-more appends only a non-empty moreComments. For example,
	 * 20 rows plus 10 more gives 30, and a refresh with 5 leaves 5.
	 */
	public void updateData(List<CircleTopicDetail.Comment> comments,
			List<CircleTopicDetail.Comment> moreComments, boolean isRefresh,
			boolean landlordFirst) {
		if (null != comments) {
			if (isRefresh) {
				this.comments.clear();
				this.comments.addAll(comments);
			} else {
				if (null != moreComments && moreComments.size() != 0) {
					this.comments.addAll(moreComments);
					
				}
			}
			this.notifyDataSetChanged();
		}
		this.landlordFirst = landlordFirst;

	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row, so the list shows a single blank
		// placeholder View rather than nothing.
		return (null == comments || comments.size() == 0) ? 1 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Ids are just positions, so an id does not follow a comment when the list is refreshed or
		// grows.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;

		// The blank placeholder matches the one-row count that getCount reports for an empty list.
		if (null == comments || comments.size() == 0) {
			convertView = new View(activity);
		} else {
			// A recycled plain placeholder View has no tag, so it is never cast to a holder; a new
			// row is inflated instead.
			if (null != convertView && null != convertView.getTag()) {
				viewHolder = (CommentViewHolder) convertView.getTag();
			} else {
				viewHolder = new CommentViewHolder();
				convertView = inflater.inflate(
						R.layout.list_item_circle_topic_detail, parent, false);
				viewHolder.avatarLayout = (RelativeLayout) convertView
						.findViewById(R.id.re123);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.tv_titles);
				viewHolder.subtitleView = (TextView) convertView
						.findViewById(R.id.textView2);
				viewHolder.detailView = (TextView) convertView
						.findViewById(R.id.textView3);
				viewHolder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.relative);
				viewHolder.avatar = (ImageView) convertView
						.findViewById(R.id.iv_circle_topic_detail_avatar);
				viewHolder.praiseIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.nicknameView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_nickname);
				viewHolder.floorView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_floor);
				viewHolder.schoolView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_school);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_time);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_content);
				viewHolder.extraLabel = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.praiseLayout = (LinearLayout) convertView
						.findViewById(R.id.commentList_item_tv_praise);
				viewHolder.praiseCountView = (TextView) convertView
						.findViewById(R.id.commentList_item_tv_praise_txt);
				viewHolder.imageGridMain = (NineGridTestLayout) convertView
						.findViewById(R.id.layout_nine_grids);
				viewHolder.reportButton = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_report);
				viewHolder.replyButton = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply);
				viewHolder.replyLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_circle_topic_detail_reply);
				viewHolder.replyNicknameView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_nickname);
				viewHolder.replyFloorView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_floor);
				viewHolder.replySchoolView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_school);
				viewHolder.replyTimeView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_time);
				viewHolder.replyContentView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_content);
				viewHolder.replyImageGrid = (NineGridTestLayout) convertView
						.findViewById(R.id.layout_nine_grid);
				convertView.setTag(viewHolder);
			}
			final CircleTopicDetail.Comment comment = comments.get(position);
			// Any exception while binding is logged, and a blank View replaces the partly bound
			// row. For example, a non-numeric updated time stops binding before the
			// content and listeners are set.
			try {
				// Position 0 hides the extra label, subtitle and detail, whatever its type; all
				// later rows show them again.
				if (position == 0) {
					viewHolder.extraLabel.setVisibility(View.GONE);
					viewHolder.subtitleView.setVisibility(View.GONE);
					viewHolder.detailView.setVisibility(View.GONE);
				} else {
					viewHolder.extraLabel.setVisibility(View.VISIBLE);
					viewHolder.subtitleView.setVisibility(View.VISIBLE);
					viewHolder.detailView.setVisibility(View.VISIBLE);
				}

				// Type "1" rows hide the avatar block and show only the header content.
				// getTypeitem must not be null, or the outer catch blanks the row.
				if(comment.getTypeitem().equals("1")){
					viewHolder.contentLayout.setVisibility(View.VISIBLE);
					viewHolder.avatarLayout.setVisibility(View.GONE);
					viewHolder.titleView.setText(comment.getItems());

					// Header rows are disabled, which stops the whole-row click used for comment
					// rows.
					convertView.setEnabled(false);
					// At position 0 only the title is colored (black), since the detail label is
					// hidden there.
					if(position == 0){
						viewHolder.titleView
								.setTextColor(Color.parseColor("#000000"));
					}else if(landlordFirst){
						viewHolder.titleView.setTextColor(activity
								.getResources().getColor(R.color.color_new));
						viewHolder.detailView
								.setTextColor(Color.parseColor("#000000"));
					}else {
						viewHolder.titleView
								.setTextColor(Color.parseColor("#000000"));
						viewHolder.detailView.setTextColor(activity
								.getResources().getColor(R.color.color_new));
					}
					// A final copy of the holder is kept so the click listeners below can swap the
					// two label colors on this same row.
					final CommentViewHolder finalHolder = viewHolder;
					viewHolder.titleView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finalHolder.titleView
											.setTextColor(Color
													.parseColor("#000000"));
									finalHolder.detailView
											.setTextColor(activity.getResources()
													.getColor(R.color.color_new));
									// The colors change locally right away; which ordering follows
									// is up to the host's handler for what 1 or 0.
									replyHandler.sendEmptyMessage(1);
								}
							});

					viewHolder.detailView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finalHolder.titleView
											.setTextColor(activity.getResources()
													.getColor(R.color.color_new));
									finalHolder.detailView
											.setTextColor(Color
													.parseColor("#000000"));
									replyHandler.sendEmptyMessage(0);
								}
							});
				}else {
					// Comment rows re-enable the row, since a recycled header row may have left it
					// disabled.
					convertView.setEnabled(true);
					viewHolder.extraLabel.setVisibility(View.GONE);
					viewHolder.contentLayout.setVisibility(View.GONE);
					viewHolder.avatarLayout.setVisibility(View.VISIBLE);
					// If image loading throws, the default head image is set as the background
					// instead. Loading, empty-URL and failure states also fall back to that same
					// image.
					try {
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.personal_headimg_icon)
								.showImageForEmptyUri(
										R.drawable.personal_headimg_icon)
								.showImageOnFail(
										R.drawable.personal_headimg_icon)
								.cacheInMemory(true).cacheOnDisc(true).build();
						ImageLoader.getInstance().displayImage(
								comment.getHead_img(), viewHolder.avatar, options);
					} catch (Exception e) {
						viewHolder.avatar
								.setBackgroundResource(R.drawable.personal_headimg_icon);
					}

					viewHolder.nicknameView.setText(comment.getNickname());

					// Text is shown exactly as the server sent it; the praise click later parses
					// it as a BigDecimal.
					viewHolder.praiseCountView.setText(comment.getPraise_num());
					// A null is_praise throws inside this try, and the icon then keeps whatever
					// background the recycled view already had.
					try {
						if (comment.getIs_praise().equals("1")) {
							viewHolder.praiseIcon
									.setBackgroundResource(R.drawable.icon_praise_red);
						} else {
							viewHolder.praiseIcon
									.setBackgroundResource(R.drawable.icon_praise_gray);
						}
					} catch (Exception e) {
					}
					// Taps do nothing unless a user id is stored, which means the user is logged
					// in.
					viewHolder.praiseLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (!SharedPrefsHelper.getStringOrEmpty("user_id",activity).equals("")) {
										// An admin tap never changes the local count; it packs the
										// comment's ids, the owner's user id, the admin's own id
										// as "aid" and the current count, and sends them as
										// message 6.
										if (SharedPrefsHelper.getStringPref("ADMIN_CONTENT", activity, "0").equals("1")) {
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putString("bbs_cate_id",
													comment.getBbs_cate_id());
											bundle.putString("topic_id",
													comment.getTopic_id());
											bundle.putString("comment_id",
													comment.getComment_id());
											bundle.putString("user_id",
													comment.getUser_id());
											bundle.putString("aid", SharedPrefsHelper
													.getStringOrEmpty("user_id",
															activity));
											bundle.putString("praise",
													comment.getPraise_num());

											msg.obj = bundle;
											msg.what = 6;
											commentHandler.sendMessage(msg);
										} else {
											try {

												// Only an unpraised comment ("0") can be praised; a
												// second tap while it is "1" does nothing, so one
												// tap sends at most one request.
												if (comment.getIs_praise()
														.equals("0")) {
													comment.setIs_praise("1");
													// This updates the count at once: "12" becomes "13".
													// A non-numeric count throws NumberFormatException,
													// which the catch below swallows before is_praise is
													// saved. Nothing changes and no request is sent.
													comment.setPraise_num(new BigDecimal(
															comment.getPraise_num())
															.add(new BigDecimal(
																	1))
															.toString());
													// The model is already changed, so redrawing shows
													// the red icon and new count before the server
													// answers.
													notifyDataSetChanged();

													// Message 0 sends submitCommentPraise through
													// commentHandler. If that request fails,
													// revertCommentPraise takes the change back.
													Message msg = new Message();
													msg.what = 0;
													Bundle bundle = new Bundle();
													bundle.putString(
															"bbs_cate_id",
															comment.getBbs_cate_id());
													bundle.putString("topic_id",
															comment.getTopic_id());
													bundle.putString(
															"comment_id",
															comment.getComment_id());
													msg.obj = bundle;
													commentHandler
															.sendMessage(msg);
												}
											} catch (Exception e) {
											}
										}
									}
								}
							});
					// The nickname is shown in orange_font when the commenter is the topic's
					// author, and in color_landlord otherwise. A null topic author id throws here,
					// and the outer catch blanks the row.
					if (topicDetail.getData().getUser_id()
							.equals(comment.getUser_id())) {
						viewHolder.nicknameView.setTextColor(activity
								.getResources().getColor(R.color.orange_font));
					} else {
						viewHolder.nicknameView.setTextColor(activity
								.getResources().getColor(R.color.color_landlord));
					}
					// The floor number is formatted into the floor_label string resource.
					viewHolder.floorView.setText(activity.getString(
							R.string.floor_label, comment.getFloor_num()));
					try {
						// A null or empty school name shows the fixed fallback label instead.
						if (comment.getSchool_name() != null
								&& !comment.getSchool_name().equals("")) {
							viewHolder.schoolView.setText(comment
									.getSchool_name());
						} else {
							viewHolder.schoolView.setText("示例考生");
						}
					} catch (Exception e) {
						viewHolder.schoolView.setText("示例考生");
					}
					viewHolder.timeView.setText(TextUtils.isEmpty(comment
							.getUpdated()) ? "" : DateFormatUtil.formatTime(Long
							.parseLong(comment.getUpdated())));
					// A null content throws on trim and goes to the outer catch.
					viewHolder.contentView
							.setText(comment.getContent().trim());
					viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (ClickUtil.isFastDoubleClick()) {
								return;
							}
							Intent intent = new Intent(
									activity, UserCommentInfoActivity.class);
							intent.putExtra("user_id", comment.getUser_id());
							intent.putExtra("nickname", comment.getNickname());
							activity.startActivity(intent);

						}
					});
					viewHolder.nicknameView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (ClickUtil.isFastDoubleClick()) {
										return;
									}
									Intent intent = new Intent(
											activity,
											UserCommentInfoActivity.class);
									intent.putExtra("user_id",
											comment.getUser_id());
									intent.putExtra("nickname",
											comment.getNickname());
									activity.startActivity(intent);

								}
							});
					// All image URLs are collected for the nine-grid. The grid is hidden when
					// there are none, because a recycled row could still show another comment's
					// images.
					List<CircleTopicDetail.Image> imgs = comment.getImg();
					List<String> mDatas = new ArrayList<String>();
					if (imgs != null && imgs.size() > 0) {
						viewHolder.imageGridMain.setVisibility(View.VISIBLE);
						for (int j = 0; j < imgs.size(); j++) {
							mDatas.add(imgs.get(j).getUrl());
						}
						viewHolder.imageGridMain.setExpandAll(true);
						viewHolder.imageGridMain.setImageUrls(mDatas);
					} else {
						viewHolder.imageGridMain.setVisibility(View.GONE);
					}

					// A quoted reply is optional. When it is absent, its layout is hidden so
					// recycled rows do not show a stale reply.
					final CircleTopicDetail.CommentReply reply = comment
							.getReply();
					if (reply == null) {
						viewHolder.replyLayout.setVisibility(View.GONE);
					} else {
						viewHolder.replyLayout.setVisibility(View.VISIBLE);
						// Tapping the quoted reply opens the same option dialog as a row tap,
						// without a delete option. Its arguments carry the outer comment's user
						// id, but the chosen action uses the reply's own fields.
						viewHolder.replyLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (ClickUtil.isFastDoubleClick()) {
											return;
										}
										final CircleEditDialog dialog = new CircleEditDialog(
												"0", "0");

										Bundle bundle = new Bundle();
										bundle.putString("flag", "pinglun");
										bundle.putString("user_id", comment.getUser_id());
										dialog.setArguments(bundle);
										dialog.setOnItemClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if (dialog != null) {
													dialog.dismiss();
												}
												switch (v.getId()) {

												// The edit and reply actions both start activities
												// for result with request code 3, so the host
												// activity sees the result of either. Both pass the
												// reply's id as user_comment_id and its topic id as
												// topic_comment_id.
												case R.id.rl_edit_layout:
													Intent intent5 = new Intent(
															activity,
															CircleEditActivity.class);
													intent5.putExtra("flag", "pinglun");
													intent5.putExtra("aid", SharedPrefsHelper
															.getStringOrEmpty("user_id",
																	activity));
													intent5.putExtra("user_id", reply
															.getUser_id());
													intent5.putExtra("bbs_cate_id",
															reply.getBbs_cate_id());
													intent5.putExtra("topic_id",
															reply.getTopic_id());
													intent5.putExtra("user_comment_id",
															reply.getId());
													intent5.putExtra(
															"topic_comment_id",
															reply.getTopic_id());
													intent5.putExtra("content",
															reply.getContent());
													activity.startActivityForResult(
															intent5,
															3);
													break;
												case R.id.rl_reply_layout:
													Intent intent = new Intent(
															activity,
															CircleReplyActivity.class);
													intent.putExtra("topic_id",
															reply.getTopic_id());
													intent.putExtra(
															"bbs_cate_id",
															topicDetail
																	.getData()
																	.getBbs_cate_id());
													intent.putExtra(
															"topic_label_id",
															topicDetail
																	.getData()
																	.getTopic_label_id());
													intent.putExtra("nickname",
															reply.getNickname());
													intent.putExtra("to_user_id",
															reply.getUser_id());
													intent.putExtra("floor_num",
															reply.getFloor_num());

													intent.putExtra(
															"topic_comment_id",
															reply.getTopic_id());
													intent.putExtra(
															"user_comment_id",
															reply.getId());
													activity.startActivityForResult(
															intent,
															3);
													break;
												case R.id.rl_copy_layout:
													// The clipboard used here is the legacy
													// android.text.ClipboardManager, which copies plain
													// text.
													if (null == clipboardManager) {
														clipboardManager = (ClipboardManager) activity
																.getSystemService(Context.CLIPBOARD_SERVICE);
													}
													clipboardManager.setText(reply
															.getContent());
													Toast.makeText(activity,
															R.string.copy_success,
															Toast.LENGTH_LONG)
															.show();
													break;
												case R.id.rl_report_layout:
													confirmReportReply();
													break;

												default:
													break;
												}
											}
										});
										// The dialog is shown through the support FragmentManager,
										// so the host must be a FragmentActivity or this cast
										// throws ClassCastException.
										dialog.show(((FragmentActivity) (activity))
												.getSupportFragmentManager(), TAG);

									}
								});

						viewHolder.replyNicknameView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (ClickUtil.isFastDoubleClick()) {
											return;
										}
										Intent intent = new Intent(
												activity,
												UserCommentInfoActivity.class);
										intent.putExtra("user_id",
												reply.getUser_id());
										intent.putExtra("nickname",
												reply.getNickname());
										activity.startActivity(intent);

									}
								});

						viewHolder.replyNicknameView.setText(reply.getNickname());

						// The reply nickname is colored with the same author rule as the comment
						// nickname: orange_font when the reply comes from the topic author.
						if (topicDetail.getData().getUser_id()
								.equals(reply.getUser_id())) {
							viewHolder.replyNicknameView.setTextColor(activity
									.getResources().getColor(
											R.color.orange_font));
						} else {
							viewHolder.replyNicknameView.setTextColor(activity
									.getResources().getColor(
											R.color.color_landlord));
						}
						viewHolder.replyFloorView.setText(activity.getString(
								R.string.floor_label, reply.getFloor_num()));
						try {
							if (reply.getSchool_name() != null
									&& !reply.getSchool_name().equals("")) {
								viewHolder.replySchoolView.setText(reply
										.getSchool_name());
							} else {
								viewHolder.replySchoolView.setText("示例考生");
							}
						} catch (Exception e) {
							viewHolder.replySchoolView.setText("示例考生");
						}

						// The reply's add time goes through Long.parseLong, like the comment's
						// update time. A non-numeric value throws into the outer catch, and the
						// whole row is replaced by a blank view.
						viewHolder.replyTimeView.setText(TextUtils.isEmpty(reply
								.getAdd_time()) ? "" : DateFormatUtil.formatTime(Long
								.parseLong(reply.getAdd_time())));
						viewHolder.replyContentView.setText(reply.getContent()
								.trim());
						List<CircleTopicDetail.Image> replyImgs = reply.getImg();
						List<String> mReplyDatas = new ArrayList<String>();
						if (replyImgs != null && replyImgs.size() > 0) {
							viewHolder.replyImageGrid.setVisibility(View.VISIBLE);
							for (int j = 0; j < replyImgs.size(); j++) {
								mReplyDatas.add(replyImgs.get(j).getUrl());
							}

							viewHolder.replyImageGrid.setExpandAll(true);
							viewHolder.replyImageGrid.setImageUrls(mReplyDatas);
						} else {
							viewHolder.replyImageGrid.setVisibility(View.GONE);
						}
					}
					// Replies to this comment directly, with the same extras as the row dialog's
					// reply action plus topic_comment_id, and request code 3.
					viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (ClickUtil.isFastDoubleClick()) {
								return;
							}
							Intent intent = new Intent(activity,
									CircleReplyActivity.class);
							intent.putExtra("topic_id", comment.getTopic_id());
							intent.putExtra("bbs_cate_id", topicDetail
									.getData().getBbs_cate_id());
							intent.putExtra("topic_label_id", topicDetail
									.getData().getTopic_label_id());
							intent.putExtra("nickname", comment.getNickname());
							intent.putExtra("to_user_id", comment.getUser_id());
							intent.putExtra("floor_num", comment.getFloor_num());
							intent.putExtra("topic_comment_id",
									comment.getTopic_id());
							intent.putExtra("user_comment_id",
									comment.getComment_id());
							activity.startActivityForResult(intent, 3);
						}
					});
					// The report button and every report menu entry only lead to the confirmation
					// dialog in confirmReportReply.
					viewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (ClickUtil.isFastDoubleClick()) {
								return;
							}
							confirmReportReply();
						}
					});

					// A tap anywhere on a comment row opens the option dialog: reply, copy, edit,
					// report and delete. Which options appear is decided inside CircleEditDialog
					// from its arguments.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final CircleEditDialog dialog=new CircleEditDialog("0","0");

							Bundle bundle=new Bundle();
							bundle.putString("flag", "pinglun");
							bundle.putString("user_id", comment.getUser_id());
							dialog.setArguments(bundle);

							dialog.setOnItemClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A fast second tap inside the dialog is ignored before the
									// dialog closes, so an action cannot start twice.
									if (ClickUtil.isFastDoubleClick()) {
										return;
									}
									if(dialog!=null)
									{dialog.dismiss();}
									switch(v.getId())
									{
										case R.id.rl_reply_layout:
											Intent intent = new Intent(
													activity,
													CircleReplyActivity.class);
											intent.putExtra("topic_id",
													comment.getTopic_id());
											intent.putExtra(
													"bbs_cate_id",
													topicDetail
															.getData()
															.getBbs_cate_id());

											intent.putExtra(
													"topic_label_id",
													topicDetail
															.getData()
															.getTopic_label_id());
											intent.putExtra("nickname",
													comment.getNickname());
											intent.putExtra("to_user_id",
													comment.getUser_id());
											intent.putExtra("floor_num",
													comment.getFloor_num());

											intent.putExtra(
													"user_comment_id",
													comment.getComment_id());
											activity.startActivityForResult(intent, 3);
											break;
									case R.id.rl_copy_layout :
										if (null == clipboardManager) {
											clipboardManager = (ClipboardManager) activity
													.getSystemService(Context.CLIPBOARD_SERVICE);
										}
										clipboardManager
												.setText(comment
														.getContent());
										Toast.makeText(
												activity,
												R.string.copy_success,
												Toast.LENGTH_LONG)
												.show();

										break;
									case R.id.rl_edit_layout:
									     Intent intent0 = new Intent(
												activity,
												CircleEditActivity.class);
										intent0.putExtra("flag", "pinglun");
										intent0.putExtra("aid", SharedPrefsHelper
												.getStringOrEmpty("user_id",
														activity));
										intent0.putExtra("user_id",
												comment.getUser_id());
										intent0.putExtra("bbs_cate_id",
												comment.getBbs_cate_id());
										intent0.putExtra("topic_id", comment.getTopic_id());

										intent0.putExtra("user_comment_id",
												comment.getComment_id());
										intent0.putExtra("topic_comment_id",
												comment.getTopic_id());

										intent0.putExtra("content", comment.getContent());
										activity.startActivityForResult(intent0, 3);

										break;
									case R.id.rl_report_layout:
										confirmReportReply();
										break;
									// Delete is only reachable from a row tap, and it first asks
									// for confirmation.
									case R.id.rl_delete_layout:
										confirmDeleteComment(comment);
										break;

                                    }
								}
							});
							dialog.show(((FragmentActivity) (activity))
									.getSupportFragmentManager(), TAG);

						}
					});
				}
			} catch (Exception e) {
				LogUtil.e(TAG, String.valueOf(e));
				convertView = new View(activity);
			}
		}
		return convertView;
	}

	/**
	 * Caches each inflated row's child views in the row's tag, so rebinding skips findViewById.
	 * bottomLayout and extraLayout are never set in getView.
	 */
	class CommentViewHolder {

		RelativeLayout avatarLayout;
		RelativeLayout contentLayout;
		TextView titleView;
		TextView subtitleView;
		TextView detailView;

		ImageView avatar;
		ImageView praiseIcon;
		TextView nicknameView;
		TextView floorView;
		TextView timeView;
		TextView contentView;
		TextView praiseCountView;
		TextView schoolView;
		TextView reportButton;
		TextView replyButton;

		TextView replyNicknameView;
		TextView replyContentView;
		TextView replyFloorView;
		TextView replySchoolView;
		TextView replyTimeView;

		TextView extraLabel;
		NineGridTestLayout imageGridMain;
		NineGridTestLayout replyImageGrid;
		RelativeLayout replyLayout;
		LinearLayout bottomLayout;
		LinearLayout praiseLayout;
		LinearLayout extraLayout;
	}

	/**
	 * The response is cast to String, so the request layer must deliver text. Which request
	 * finished is told by its URL.
	 */
	@Override
	public void onResponse(Object response, String url) {
		handleDeleteResponse((String) response, url);
	}

	/**
	 * The bundle must hold comment_id, topic_id and bbs_cate_id; a missing key throws
	 * NullPointerException on toString. Token, secret and user id come from shared preferences at
	 * call time.
	 */
	public void submitCommentPraise(Bundle params) {
		AjaxParams mParams=new AjaxParams();

		mParams.put("token", SharedPrefsHelper.getStringOrEmpty("token", activity));
		mParams.put("secret",SharedPrefsHelper.getStringOrEmpty("secret", activity));
		// The comment id is also kept in a final local so the failure callback can find the same
		// comment to roll back.
		mParams.put("comment_id", params.get("comment_id").toString());
		mParams.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", activity));
		mParams.put("topic_id", params.get("topic_id").toString());
		mParams.put("bbs_cate_id", params.get("bbs_cate_id").toString());
		final String commentId = params.get("comment_id").toString();

		// Because of the optimistic update, success needs no local change: the server's message is
		// shown and "circlelist" is posted on the default EventBus.
		HttpUtil.post(activity, ApiUrls
						.getSocialUrl(ApiEndpoint.CIRCLE_UP_COMMENT), mParams,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object o) {
						handleSubmitResponse((String) o);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed request undoes the local praise, giving back the count shown
						// before the tap.
						revertCommentPraise(commentId);
					}


					// A reply that is not JSON only prints a stack trace; no toast appears and no
					// event is posted.
					public void handleSubmitResponse(String response) {

						LogUtil.e(TAG, response);
						try {
							JSONObject jObj = new JSONObject(response);
							Toast.makeText(activity, jObj.optString("message"),
									Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post("circlelist");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Asks before deleting, and the dialog cannot be cancelled by back or outside taps. Only the
	 * positive button sends the request.
	 */
	private void confirmDeleteComment(
			final CircleTopicDetail.Comment comment) {
		final ConfirmDialog dialog = new ConfirmDialog(activity, 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_comment);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				// The dialog closes before the request is queued. The adapter itself is the
				// listener, so success reaches onResponse and then handleDeleteResponse.
				dialog.close();
				RequestManager
						.getInstance(activity)
						.addRequest(CircleRequests.deleteComment(comment.getTopic_id(),
								comment.getBbs_cate_id(),
								comment.getComment_id(),
								CircleTopicDetailAdapter.this));
			}
		});
		dialog.show();
	}

	/**
	 * Sends an admin's chosen praise count for one comment through HttpUtil.postAdmin. The local
	 * comment is not updated here; only the "circlelist" event is posted after success.
	 */
	public void changePraiseNum(String topic_id, String bbs_cate_id,
			String user_id, String aid, String praise, String comment_id) {
		AjaxParams mParams = new AjaxParams();

		mParams.put("topic_id", topic_id);
		mParams.put("bbs_cate_id",bbs_cate_id);
		mParams.put("user_id",user_id);
		mParams.put("aid",aid);
		mParams.put("praise",praise);
		mParams.put("comment_id",comment_id);

		// On failure, only the base callback runs: no message is shown and nothing is rolled back,
		// since nothing was changed locally.
		HttpUtil.postAdmin(activity, ApiUrls
								.getSocialUrl(ApiEndpoint.CIRCLE_CHANGE_PRAISE_NUM),
						mParams, new AjaxCallBack() {

					@Override
					public void onSuccess(Object o) {
						handleChangeResponse((String) o);
					}


					// Any parsing error is swallowed without feedback, and then no "circlelist"
					// event is posted.
					public void handleChangeResponse(String response) {
						super.onSuccess(response);

						try {
							JSONObject jObj = new JSONObject(response);
							Toast.makeText(activity, jObj.optString("message"),
									Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post("circlelist");
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}

	/**
	 * Called only from commentHandler message 6 once admin status is confirmed. The bundle must
	 * hold praise, topic_id, bbs_cate_id, user_id, aid and comment_id, or toString throws.
	 */
	protected void showEditPraiseDialog(final Bundle bundle) {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

		final View view = LayoutInflater.from(activity)
				.inflate(R.layout.dialog_root_edit, null);
		alertDialog.setView(view);
		// The dialog is shown before its window is changed. setContentView then replaces the whole
		// window content with dialog_root_edit, so the buttons and field are looked up on the
		// window, not on the view passed to setView.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_root_edit);

		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		// The dialog width is 70% of the screen width, truncated: a 1080-pixel screen gives 756.
		params.width = (int) (ClickUtil.getScreenWidth(activity) * 0.7);
		alertDialog.getWindow().setAttributes(params);
		TextView btnOK = (TextView) window.findViewById(R.id.btn_ok);
		TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
		final EditText etContent = (EditText) window
				.findViewById(R.id.et_content);

		// The field starts with the current count. Whatever text is in it when OK is pressed is
		// sent unchecked as the new praise value.
		etContent.setText(bundle.get("praise").toString());
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				changePraiseNum(bundle.get("topic_id").toString(), bundle.get(
						"bbs_cate_id").toString(), bundle.get("user_id")
						.toString(), bundle.get("aid").toString(), etContent
								.getText().toString(),
						bundle.get("comment_id").toString());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Only the delete-comment URL is handled, so responses from other requests that use this
	 * listener are ignored.
	 */
	@SuppressLint("NewApi")
	public void handleDeleteResponse(String response, String url) {
		if (TextUtils.equals(url, ApiUrls
				.getSocialUrl(ApiEndpoint.CIRCLE_DELETE_PINGLUN))) {
			// After a successful delete the host activity is recreated to reload the topic. That
			// cast requires the adapter to be hosted by CircleTopicDetailActivity.
			Toast.makeText(activity, R.string.delete_comment_success,
					Toast.LENGTH_LONG).show();
			((CircleTopicDetailActivity) activity).recreate();
		}
	}

	/**
	 * Undoes only a praise that is still marked "1" on the first comment with this id: "13" goes
	 * back to "12". If the user left or the row was reloaded as unpraised, nothing changes.
	 */
	private void revertCommentPraise(String commentId) {
		for (CircleTopicDetail.Comment c : comments) {
			if (TextUtils.equals(c.getComment_id(), commentId)
					&& "1".equals(c.getIs_praise())) {
				c.setIs_praise("0");
				c.setPraise_num(new BigDecimal(c.getPraise_num())
						.subtract(BigDecimal.ONE).toString());
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * The confirmation dialog cannot be cancelled by back or outside taps. Either button closes it
	 * after the fast-double-click check.
	 */
	private void confirmReportReply() {
		ConfirmDialog dialog = new ConfirmDialog(activity, 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_report_reply);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				dialog.dismiss();
			}
		});

		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				// Confirming only closes the dialog; no request is sent here.
				dialog.close();
			}
		});
		dialog.show();
	}



	/**
	 * Volley errors, including a failed delete, are received here and produce no feedback.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0, String arg1) {

	}

}
