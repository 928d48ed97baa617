/*
 * Binds a list of question/answer posts to rows. The answer side of every row shows the avatar and
 * nickname of one shared AskBarListBean. getView reuses rows through a tagged holder and styles
 * the praise button from is_digg. It plays a one-time praise animation when a bean's dianzan flag
 * is set, and measures the answer text to decide whether an expand/collapse toggle is shown. Taps
 * on share and praise are not handled here: they become Messages to the supplied Handler, with
 * arg1 set to the row position.
 */
package com.callatra.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.AskBarListBean;
import com.callatra.bean.AskBarPoseBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问吧列表的adapter
 *
 */
public class AskBarListAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor argument, so appendBeans grows the caller's own list and the
	 * caller sees every appended item.
	 */
	List<AskBarPoseBean> beans = new ArrayList<AskBarPoseBean>();
	private Context context;
	/**
	 * Reassigned on every getView call, so it always points at the holder of the most recently
	 * bound row.
	 */
	AskBarViewHolder holder;
	// 回复消息类的bean
	AskBarListBean askBarList = new AskBarListBean();
	/**
	 * Receives share (what 5) and praise (what 4) requests, each carrying the row position in
	 * arg1.
	 */
	Handler handler;

	public AskBarListAdapter(Context context, List<AskBarPoseBean> beans,AskBarListBean askBarList,Handler handler) {
		this.context = context;
		this.beans = beans;
		this.askBarList = askBarList;
		this.handler = handler;
	}

	/**
	 * Appends at the end and refreshes the list; passing null makes addAll throw a
	 * NullPointerException.
	 */
	public void appendBeans(List<AskBarPoseBean> moreBeans) {
		beans.addAll(moreBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the view's tag is reused.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mepensonlists, null);
			holder = new AskBarViewHolder();

			holder.askHeadImage = (ImageView) convertView.findViewById(R.id.iv_ask_headimage);
			holder.askNickname = (TextView) convertView.findViewById(R.id.tv_ask_nickname);
			holder.wenziView = (TextView) convertView.findViewById(R.id.tv_wenzi);
			holder.askContent = (TextView) convertView.findViewById(R.id.tv_ask_content);
			holder.answerHeadImage = (ImageView) convertView.findViewById(R.id.iv_answer_headimage);
			holder.answerNickname = (TextView) convertView.findViewById(R.id.tv_answer_nickname);
			holder.answerContent = (TextView) convertView.findViewById(R.id.tv_answer_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.threadView = (TextView) convertView.findViewById(R.id.tv_thread);
			holder.praiseView = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.shareView = (TextView) convertView.findViewById(R.id.tv_share);
			holder.praiseNumView = (TextView) convertView.findViewById(R.id.commentList_item_tv_praisenum);
			

			convertView.setTag(holder);
		} else {
			holder = (AskBarViewHolder) convertView.getTag();
		}

		AskBarPoseBean bean = new AskBarPoseBean();
		bean = beans.get(position);
		// An is_digg of "1" gets the red askbar_dianzan icon and theme color; any other value gets
		// the grey style. A null is_digg throws here.
		if (bean.getIs_digg().equals("1")) {
			// The dianzan flag triggers the animation only once: it is cleared after the animation
			// starts, so later rebinds of the same bean skip it.
			if(bean.isDianzan()){
				//播放为动画
				holder.praiseNumView.setVisibility(View.VISIBLE);
				final Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.applaud_animation);
				// 与点赞键同步
				final Animation clickAnim = AnimationUtils.loadAnimation(
						context, R.anim.dianzan_anim);
				holder.praiseView.startAnimation(clickAnim);
				holder.praiseNumView.startAnimation(anim);
				// A final local copy is needed because the holder field may already point at
				// another row when the delayed task runs.
				final AskBarViewHolder praisedHolder = holder;
				// After 10000 ms (10 s), stops both animations, hides the praise count and
				// refreshes the list.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 动画结束后将不需要的组件设置为隐藏
						praisedHolder.praiseView.clearAnimation();
						praisedHolder.praiseNumView.clearAnimation();
						praisedHolder.praiseNumView.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				}, 10000);
				bean.setDianzan(false);
			}else{
				holder.praiseNumView.setVisibility(View.GONE);
			}
			holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.askbar_dianzan), null, null, null);
			holder.praiseView.setTextColor(context.getResources().getColor(R.color.app_theme_red));
		}else{
			holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.askbar_no_dianzan), null, null, null);
			holder.praiseView.setTextColor(context.getResources().getColor(R.color.gray_font));
		}
		// Uses the same placeholder avatar while loading, for an empty URI and on failure, and
		// caches images in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.personal_headimg_icon)
		.showImageForEmptyUri(R.drawable.personal_headimg_icon)
		.showImageOnFail(R.drawable.personal_headimg_icon)
		.cacheInMemory(true).cacheOnDisc(true).build();

		// 赋值
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.askHeadImage,options);
		// The answerer's avatar and nickname come from askBarList, so they are identical on every
		// row.
		ImageLoader.getInstance().displayImage(askBarList.getAvatar(), holder.answerHeadImage,options);
		holder.askNickname.setText(bean.getNickname());
		holder.answerNickname.setText(askBarList.getNickname());
		holder.timeView.setText(bean.getActime_str());
		holder.threadView.setText(bean.getComment_count());
		holder.praiseView.setText(bean.getDigg_count());
		// 计算显示内容的高度
		int askHeight = measureTextHeight(holder.askContent, bean.getQuestion_content(), ClickUtil.getScreenWidth(context));
		// Lifts any line limit left on a recycled row before measuring, so the answer's full
		// height is measured instead of a clamped 3 or 4 lines.
		holder.answerContent.setMaxLines(Integer.MAX_VALUE);
		int answerHeight = measureTextHeight(holder.answerContent,bean.getAnswer_content(), ClickUtil.getScreenWidth(context));
		LogUtil.e("问题高度", askHeight + "");
		LogUtil.e("回答高度", answerHeight + "");
		LogUtil.e("参数", bean.getIs_show_ask());
		// Toggle rules: answer_arrow true shows "收起评论" and multi-line text. Otherwise, when
		// is_show_answer is "0", an answer under 300 px hides the toggle. A taller one, e.g. 420
		// px, sets is_show_answer to "1" and clamps the answer to 3 lines, so later binds skip the
		// height check.
		holder.wenziView.setVisibility(View.VISIBLE);
		if(bean.isAnswer_arrow()){
			holder.wenziView.setText("收起评论");
			holder.answerContent.setSingleLine(false);
		}else{
			if (beans.get(position).getIs_show_answer().equals("0")) {
				// 回复内容较少时不需要显示
				if (answerHeight < 300) {
					holder.wenziView.setVisibility(View.GONE);
				} else {
					// 设置回复栏需要收起
					beans.get(position).setIs_show_answer("1");
					holder.wenziView.setVisibility(View.VISIBLE);
					holder.wenziView.setText("展开评论");
					holder.answerContent.setMaxLines(3);
				}
			} else {
				// 回复需要收起
				holder.wenziView.setVisibility(View.VISIBLE);
				holder.wenziView.setText("展开评论");
				holder.answerContent.setMaxLines(3);
			}
		}
		// Fast repeat taps are ignored, and nothing happens unless is_show_answer is "1". The
		// handler flips answer_arrow and calls notifyDataSetChanged, and the next getView pass
		// rewrites the label and line limit from the flag.
		holder.wenziView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断展开状态，然后改变文字、切换数据
				if(!ClickUtil.isFastClick()){
					if (beans.get(position).isAnswer_arrow()) {
						if(beans.get(position).getIs_show_answer().equals("1")){
							holder.wenziView.setText("收起评论");
							holder.answerContent.setSingleLine(false);
							beans.get(position).setAnswer_arrow(false);
							notifyDataSetChanged();
						}
					}else{
						if(beans.get(position).getIs_show_answer().equals("1")){
							holder.wenziView.setText("展开评论");
							holder.answerContent.setMaxLines(4);
							beans.get(position).setAnswer_arrow(true);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		holder.shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share only posts what 5 with the position; whoever owns the Handler does the
				// actual sharing.
				if(!ClickUtil.isFastClick()){
					Message msg = new Message();
					msg.what=5;
					msg.arg1=position;
					handler.sendMessage(msg);
			}
			}
		});
		holder.praiseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastClick()){
					// A request (what 4) is sent only while is_digg is "0", so taps on an
					// already-praised item do nothing.
					if(beans.get(position).getIs_digg().equals("0")){
						Message msg = new Message();
						msg.what=4;
						msg.arg1=position;
						handler.sendMessage(msg);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 问吧列表的viewholder
	 *
	 */
	private class AskBarViewHolder {
		ImageView askHeadImage,answerHeadImage;
		TextView askNickname,answerNickname,wenziView,askContent,timeView,threadView,praiseView,shareView,praiseNumView;
		TextView answerContent;
	}
	
	/**
	 * 返回TextView的测量高度
	 */
	private int measureTextHeight(TextView tv, String text, int measuredWidth) {
		// 设置内容
		tv.setText(text);
		// 指定宽度，让控件自己计算高度
		tv.measure(
				View.MeasureSpec.makeMeasureSpec(measuredWidth,
						View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Width is capped at measuredWidth (the screen width here) and height is unspecified, so
		// the result is the full wrapped height in pixels under the view's current maxLines.
		return tv.getMeasuredHeight();

	}

}
