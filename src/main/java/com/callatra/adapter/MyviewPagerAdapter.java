/*
 * Builds one ViewPager page per question id: instantiateItem loads the question, its options, the
 * user's stored statistics and any earlier answer from two DAO sessions, fills the inflated layout
 * and wires up the option list and submit button. Option selection lives in each
 * QuestionOptionBean's type string. OptionItemClickListener toggles it before submission, and
 * submitAnswer then rewrites it into result codes. submitAnswer stores the answer, updates the
 * wrong-question table, posts EventBus strings and sends handler messages to the hosting screen,
 * then reveals the explanation views. Pages whose question was already answered are replayed
 * through submitAnswer with storage skipped, so they open in the answered state.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.CommentListActivity;
import com.callatra.activity.QuestionCorrectionActivity;
import com.callatra.activity.VideoPlayActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.QuestionDataStatisticsBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.WrongBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.HighlightBuilder;
import com.callatra.prefs.SharedPrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyviewPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Row ids of the questions; the array index is the page position, and the array length is the
	 * page count.
	 */
	private long[] questionIds;
	private String questionType;
	/**
	 * Only checked for being non-empty in submitAnswer, which decides whether the handler gets the
	 * what=4 result message; the statistics shown on each page are loaded from the database
	 * instead.
	 */
	private List<QuestionDataStatisticsBean> statistics = new ArrayList<QuestionDataStatisticsBean>();
	/**
	 * Receives what=3 (add-label tap) and what=4 (submitted result) messages, each carrying the
	 * page position in arg1.
	 */
	private Handler handler;
	/**
	 * Number of upcoming getItemPosition calls that still answer POSITION_NONE after a data-set
	 * change.
	 */
	private int refreshCount = 0;

	public MyviewPagerAdapter(Context context, long[] questionIds,
			List<QuestionDataStatisticsBean> statistics, String questionType,
			Handler handler) {
		this.context = context;
		this.questionIds = questionIds;
		this.questionType = questionType;
		this.statistics = statistics;
		this.handler = handler;
	}

	public void setStatistics(List<QuestionDataStatisticsBean> statistics) {
		this.statistics = statistics;
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return questionIds.length;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so comparing by identity
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	/**
	 * callback:notifyDataSetChanged
	 */
	@Override
	public int getItemPosition(Object object) {
		// After notifyDataSetChanged sets the counter to the page count, that many following calls
		// report POSITION_NONE, so the ViewPager destroys and rebuilds those pages; with 3 pages,
		// the first three calls after a refresh return NONE and later calls fall back to the
		// default.
		if (refreshCount > 0) {
			refreshCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before the super call, because the super call is what triggers the getItemPosition
		// queries that consume the counter.
		refreshCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// Together with the empty restoreState, no adapter state survives recreation; pages are
		// rebuilt from the database instead.
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@SuppressWarnings("unused")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Question text, answer and media come from the question database, while statistics and
		// earlier answers come from the user database below.
		QuestionInfoBean questionInfo = ProjectApp.getQuestionDaoSession(context)
				.getQuestionInfoBeanDao().loadByRowId(questionIds[position]);
		final View customView = LayoutInflater.from(context).inflate(
				R.layout.item_myviewpager, null);

		RelativeLayout ll_play = (RelativeLayout) customView
				.findViewById(R.id.rl_play);
		ImageView title_img = (ImageView) customView
				.findViewById(R.id.iv_play_image);
		ImageView play_img = (ImageView) customView.findViewById(R.id.iv_play);
		TextView questiondetails_tv_childTitle = (TextView) customView
				.findViewById(R.id.questiondetails_tv_childTitle);
		ListView listView = (ListView) customView
				.findViewById(R.id.questiondetails_listView);
		Button pushAnswer = (Button) customView
				.findViewById(R.id.questiondetails_btn_pushAnswer);
		LinearLayout layout_diff = (LinearLayout) customView
				.findViewById(R.id.questiondetails_layout_diff);
		TextView questiondetails_tv_statistics = (TextView) customView
				.findViewById(R.id.questiondetails_tv_statistics);
		Button questiondetails_btn_commentNum = (Button) customView
				.findViewById(R.id.questiondetails_btn_commentNum);
		LinearLayout layout_label = (LinearLayout) customView
				.findViewById(R.id.layout_label);
		final ImageView iv_add_lable = (ImageView) customView
				.findViewById(R.id.iv_add_lable);
		ImageView iv_title = (ImageView) customView.findViewById(R.id.iv_title);
		customView.findViewById(R.id.tv_correction).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, QuestionCorrectionActivity.class);
						// Sent as a string here, while the comment and video screens receive the
						// id as a long extra.
						intent.putExtra("question_id",
							    questionIds[position]+"");
						context.startActivity(intent);
					}
				});
		questiondetails_btn_commentNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, CommentListActivity.class);
				intent.putExtra("question_id", questionIds[position]);
				intent.putExtra("visert", "100");
				context.startActivity(intent);
			}
		});
		iv_add_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what=3 asks the handler to add a label for the page at arg1.
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// 统计信息
		QuestionDataStatisticsBean bean = ProjectApp.getUserDaoSession(context)
				.getQuestionDataStatisticsBeanDao()
				.load(questionIds[position]);

		if (bean != null) {
			Double double1 = 0.0;
			String rate = "0";
			// The overall rate is right count times 100 over all attempts; 30 right and 10 wrong
			// gives 3000 / 40 = 75.0. With no attempts the rate stays 0.0 and the text shows 0.
			if ((bean.getAll_right_count() + bean.getAll_wrong_count()) >0) {
				double1 = (double) (bean.getAll_right_count() * 100)
						/ (bean.getAll_right_count() + bean.getAll_wrong_count());
				rate = ClickUtil.formatDouble(double1);
			}
			questiondetails_btn_commentNum.setText(bean.getComment_count()
					+ "评论");
			try {
				// The personal figures are filled in only once the user has attempted the
				// question; the numbers in braces become highlight segments through
				// HighlightBuilder's delimiters.
				if(bean.getRight_count()+bean.getWrong_count()>0){
					String text="统计：本题"+(bean.getCollection()==null?0:bean.getCollection().toString())+"人收藏，全部考生作答"
							+(bean.getAll_right_count()+bean.getAll_wrong_count())+"次,作对"+bean.getAll_right_count()+"次," 
							+"全部考生正确率"+rate+"%,本人作答{"+(bean.getRight_count()+bean.getWrong_count())+"}次,对{"
							+bean.getRight_count()+"}次,正确率{"
							+ClickUtil.formatDouble((double) (bean.getRight_count()*100)/(bean.getRight_count()+bean.getWrong_count()))+"%}";
					// Uses the first highlight color when the overall rate exceeds the user's own
					// rate and the second otherwise; an overall 75.0 against a personal 50.0 picks
					// the first.
					if(double1>(double) (bean.getRight_count()*100)/(bean.getRight_count()+bean.getWrong_count())){
						questiondetails_tv_statistics.setText(HighlightBuilder.from(text)
		          				 .setDelimiters("{}").setHighlightColor(0xffe85353).setNormalColor(0xff555555).build());
					}else{
						questiondetails_tv_statistics.setText(HighlightBuilder.from(text)
			          				 .setDelimiters("{}").setHighlightColor(0xff5eae06).setNormalColor(0xff555555).build());
					}
				}else{
					// Without personal attempts, the personal numbers show as ? inside highlighted
					// segments.
					questiondetails_tv_statistics.setText(HighlightBuilder.from("统计：本题"+
					(TextUtils.isEmpty(bean.getCollection()) ? "0" : bean.getCollection())+"人收藏,全部考生作答"
					+(bean.getAll_right_count()+bean.getAll_wrong_count())+"次,作对"+bean.getAll_right_count()+"次," 
					+"全部考生正确率"+rate+"%,"+"本人作答{?}次,对{?}次,正确率{?%}").setDelimiters("{}").setHighlightColor(0xffe85353).setNormalColor(0xff555555).build());
				}
			} catch (Exception e) {
				// Any exception while building the text falls back to a line of highlighted zeros.
				questiondetails_tv_statistics.setText(HighlightBuilder.from("统计：本题{0}个人收藏,全部考生作答{0}次,作对{0}次,全部考生正确率{0}%,本人作答{0}次,对{0}次,正确率{0%}")
          				 .setDelimiters("{}").setHighlightColor(0xffe85353).setNormalColor(0xff555555).build());
			}

			// 显示难度星星
			layout_diff.removeAllViews();
			TextView textView = new TextView(context);
			textView.setTextSize(12);
			textView.setTextColor(context.getResources().getColor(
					R.color.gray_font));
			textView.setText("难度：");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			textView.setLayoutParams(params);
			layout_diff.addView(textView);
			// The star count rises as the overall correct rate falls: above 95 gives 1 yellow
			// star, above 80 gives 2, above 60 gives 3, above 30 gives 4, and 30 or less gives 5;
			// a rate of 75.0 yields 3 yellow and 2 grey stars.
			int num = 5;
			if (double1 > 95.0)
				num = 1;
			else if (double1 > 80.0)
				num = 2;
			else if (double1 > 60.0)
				num = 3;
			else if (double1 > 30.0)
				num = 4;
			// Always adds five star images, filling the first num of them with the yellow
			// drawable.
			for (int i = 0; i < 5; i++) {
				ImageView view = new ImageView(context);
				if (i < num)
					view.setBackgroundResource(R.drawable.icon_star_yellow);
				else
					view.setBackgroundResource(R.drawable.icon_star_gary);
				layout_diff.addView(view);
			}
			// 标签
			layout_label.removeAllViews();
			LinearLayout.LayoutParams params_label = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		} else {// 统计显示为?
			// With no stored statistics, the comment count shows 0 when the device is online and ?
			// when offline, and the difficulty shows only a ? label without stars.
			if(ClickUtil.isNetworkConnected(context)){
				questiondetails_btn_commentNum.setText("0评论");
			}else{
				questiondetails_btn_commentNum.setText("?评论");
			}

			questiondetails_tv_statistics
					.setText("统计：本题?个人收藏,全部考生正确率?%,本人作答?次,对?次,正确率?%");

			// 显示难度
			layout_diff.removeAllViews();
			TextView textView = new TextView(context);
			textView.setTextSize(12);
			textView.setTextColor(context.getResources().getColor(
					R.color.gray_font));
			textView.setText("难度：?");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			textView.setLayoutParams(params);
			layout_diff.addView(textView);
		}

		final long question_id = questionIds[position];
		if (!TextUtils.isEmpty(questionInfo.getTitle_img()))
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(questionInfo.getTitle_img(), iv_title);
		// A non-empty media id makes the play area open the video screen; otherwise only the play
		// icon is hidden, and submitAnswer later sets the whole area's visibility from the media
		// image.
		if (!questionInfo.getMedia_id().equals("")) {
			ll_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 视频播放
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayActivity.class);
					intent.putExtra("question_id", questionIds[position]);
					context.startActivity(intent);
				}
			});
		} else {
			play_img.setVisibility(View.GONE);
		}
		// 标题
		if (questionType.equals("year")) {
			// Year questions show number_number.number and the title. An answer string of two or
			// more characters marks the question as multi-choice and appends a marker.
			if (questionInfo.getAnswer().length() < 2)
				questiondetails_tv_childTitle.setText(questionInfo
						.getNumber_number()
						+ "."
						+ questionInfo.getNumber()
						+ " "
						+ questionInfo.getTitle());
			else
				questiondetails_tv_childTitle.setText(questionInfo
						.getNumber_number()
						+ "."
						+ questionInfo.getNumber()
						+ " "
						+ questionInfo.getTitle() + "（多选）");
		} else {
			// Other types strip the first literal occurrence of the number from the title and
			// restyle the number with its own text appearance.
			try {
				ColorStateList csl = null;
				csl = context.getResources().getColorStateList(
						R.color.orange_font_title);
				// 去除标题上的题号
				String cquestion = "";
				try {
					// Pattern.quote makes the number match literally, so characters such as dots
					// in it are not read as regex syntax.
					cquestion = questionInfo.getTitle().replaceFirst(
							Pattern.quote(questionInfo.getNumber()), "");
				} catch (Exception e) {
					cquestion = questionInfo.getTitle();
				}
				SpannableStringBuilder sp;
				if (questionInfo.getAnswer().length() < 2)
					sp = new SpannableStringBuilder(
							questionInfo.getS_num() + ". "
									+ questionInfo.getNumber() + " "
									+ cquestion);
				else
					sp = new SpannableStringBuilder(
							questionInfo.getS_num() + ". "
									+ questionInfo.getNumber() + " "
									+ cquestion + "（多选）");
				// The span covers only the number: with s_num 12 and number A1 the text starts
				// "12. A1 ", so the span runs from index 4 to 6.
				sp.setSpan(
						new TextAppearanceSpan(null, Typeface.NORMAL,  ClickUtil
						.dpToPx(context, 12f), csl, null), (questionInfo.getS_num() + ". ")
						.length(), (questionInfo.getS_num() + ". " + questionInfo
						.getNumber()).length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				questiondetails_tv_childTitle.setText(sp);
			} catch (Exception e) {
				// Falls back to plain text if the color lookup or the span setup throws.
				questiondetails_tv_childTitle.setText(questionInfo.getS_num()
						+ "." + questionInfo.getNumber() + " "
						+ questionInfo.getTitle());
			}
		}
		// Options come back in query order, and answer letters later map to list indices (A to 0,
		// B to 1), so that order must match option letter order.
		List<QuestionOptionBean> option = ProjectApp.getQuestionDaoSession(context)
				.getQuestionOptionBeanDao().queryBuilder()
				.where(QuestionOptionBeanDao.Properties.Question_id.eq(question_id))
				.list();
		// 如果已回答将已选项加入到option中
		AnsweredQuestionBean answeredQuestionBean = ProjectApp.getUserDaoSession(context)
				.getAnsweredQuestionBeanDao().load(questionIds[position]);
		// An earlier answer such as "A,C" marks options 0 and 2 as selected (type 1); upper- and
		// lower-case letters map to the same index. A letter past the list end throws, and the
		// empty catch stops the marking of later letters.
		if (answeredQuestionBean != null) {
			try {
				if (answeredQuestionBean.getAnswer()
						.replace(",", "").trim() != null) {
					char[] chars = answeredQuestionBean.getAnswer()
							.replace(",", "").trim().toCharArray();
					for (char c : chars) {
						if (c < 'a')
							option.get(c - 'A').setType("1");
						else
							option.get(c - 'a').setType("1");

					}
				}
			} catch (Exception e) {
			}
		}


		// The same option list is passed to the adapter and to both listeners below, so type and
		// isanswer changes made anywhere are shared among them.
		final OptionAdapter optionAdapter = new OptionAdapter(context, option);
		listView.setAdapter(optionAdapter);
		TextView questiondetails_tv_Answer = (TextView) customView
				.findViewById(R.id.questiondetails_tv_Answer);
		questiondetails_tv_Answer.setText(Html
				.fromHtml("<font  color='#E85353'>[正确答案]  </font>"
						+ questionInfo.getAnswer().replace(",", "").trim()));
		String str_huanyuan = "";
		String titlestr = questiondetails_tv_childTitle.getText().toString();
		str_huanyuan = titlestr;

		String questionstr = questionInfo.getRestore();
		// Every full-width parenthesized segment starting with P is wrapped in a colored font tag
		// before the restore text is displayed.
		Pattern patternWrong = Pattern.compile("（P.*?）");
		Matcher matcherWrong = patternWrong.matcher(questionstr);
		while (matcherWrong.find()) {
			questionstr = questionstr.replace(
					matcherWrong.group(0),
					"<font color='#E85353'>"
							+ matcherWrong.group(0) + "</font>");
		}
		TextView questiondetails_tv_content_ques = (TextView) customView
				.findViewById(R.id.questiondetails_tv_content_ques);
		questiondetails_tv_content_ques.setText(Html
				.fromHtml("<font  color='#E85353'>[大纲还原]  </font>"
						+ questionstr));

		// Matches optional full-width open parentheses, any one character, one or more letters A
		// to E followed by the correct marker, and so on up to the next full-width close
		// parenthesis. The first and last characters are kept and the middle is wrapped in bold;
		// String.replace changes every copy of the matched text.
		Pattern pattern = Pattern.compile("（*.[A-E]{1,}对.*?）");
		Matcher matcher = pattern.matcher(questionstr);
		while (matcher.find()) {
			questionstr = questionstr.replace(matcher.group(0),
					matcher.group(0).substring(0, 1) + "<font><b> "
							+ matcher.group(0).substring(1, matcher.group(0).length() - 1)
							+ "</b></font>"
							+ matcher.group(0).substring(matcher.group(0).length() - 1, matcher.group(0).length())
					);
		}
		// Same bolding for segments carrying the wrong marker.
		Pattern pattern2 = Pattern.compile("（*.[A-E]{1,}错.*?）");
		Matcher matcher2 = pattern2.matcher(questionstr);
		while (matcher2.find()) {
			questionstr = questionstr.replace(matcher2.group(0),
					matcher2.group(0).substring(0, 1) + "<font><b>"
							+ matcher2.group(0).subSequence(1, matcher2.group(0).length() - 1)
							+ "</b></font>"
							+ matcher2.group(0).substring(matcher2.group(0).length() - 1, matcher2.group(0).length())
					);
		}
		// Replaces the text set above with the bolded version.
		questiondetails_tv_content_ques.setText(Html
				.fromHtml("<font  color='#E85353'>[大纲还原]  </font>"
						+ questionstr));
		// 解析
		String answerStr = questionInfo.getExplain();
		// The explanation gets the same correct and wrong bolding as the restore text, without the
		// P-segment coloring.
		Pattern pattern7 = Pattern.compile("（*.[A-E]{1,}对.*?）");
		Matcher matcher7 = pattern7.matcher(answerStr);
		while (matcher7.find()) {
			answerStr = answerStr.replace(matcher7.group(0),
                    matcher7.group(0).substring(0, 1) + "<font> <b>"
                            + matcher7.group(0).substring(1, matcher7.group(0).length() - 1)
                            + "</b></font>"

                            + matcher7.group(0).substring(matcher7.group(0).length() - 1, matcher7.group(0).length()));
		}
		Pattern pattern8 = Pattern.compile("（*.[A-E]{1,}错.*?）");
		Matcher matcher8 = pattern8.matcher(answerStr);
		while (matcher8.find()) {
			answerStr = answerStr.replace(matcher8.group(0),
					matcher8.group(0).substring(0, 1) + "<font><b>"
							+ matcher8.group(0).substring(1, matcher8.group(0).length() - 1)
							+ "</b></font>"

							+ matcher8.group(0).substring(matcher8.group(0).length() - 1, matcher8.group(0).length()));
		}
		TextView explain = (TextView) customView
				.findViewById(R.id.questiondetails_tv_contents);
		explain.setText(Html.fromHtml("<font  color='#E85353'>[答案解析]  </font>"
				+ answerStr));
		// 标记正确答案所对应的选项
		try {
			// Marks each correct-answer letter's option with isanswer 1, using the same
			// letter-to-index mapping; submitAnswer grades each option from these flags.
			char[] chars = questionInfo.getAnswer().replace(",", "").trim().toCharArray();
			for (char c : chars) {
				if (c < 'a')
					option.get(c - 'A').setIsanswer("1");
				else
					option.get(c - 'a').setIsanswer("1");
			}
		} catch (Exception e) {
		}
		// 提交事件
		pushAnswer.setOnClickListener(new AnswerClickListener(position,
				questionInfo, option, optionAdapter, customView));
		// The option listener holds the submit button so it can ignore taps once submitAnswer has
		// hidden it.
		listView.setOnItemClickListener(new OptionItemClickListener(position,
				questionInfo, option, optionAdapter, pushAnswer));
		// Replaying with flag false redraws the result views from the saved selection without
		// storing anything or sending messages.
		if (answeredQuestionBean != null) {// 已回答过
			submitAnswer(position, questionInfo, option, optionAdapter,
					customView, false);
		}

		container.addView(customView);

		return customView;
	}

	// 选项单击事件
	public class OptionItemClickListener implements
			AdapterView.OnItemClickListener {
		private List<QuestionOptionBean> options;
		private OptionAdapter adapter;
		private View view;
		private int position;
		private QuestionInfoBean question;

		/**
		 * @param position
		 *            题号的所处项
		 * @param question
		 *            题目信息
		 * @param options
		 *            选项
		 * @param adapter
		 *            选项适配器
		 * @param view
		 *            提交按钮
		 */
		public OptionItemClickListener(int position,
				QuestionInfoBean question,
				List<QuestionOptionBean> options, OptionAdapter adapter,
				View view) {
			this.question = question;
			this.position = position;
			this.adapter = adapter;
			this.options = options;
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The submit button is visible only before submission, so taps after answering change
			// nothing.
			if (this.view.getVisibility() == View.VISIBLE) {
				// An answer of two or more characters, such as "A,C", means multiple choice, and
				// taps toggle between 0 and 1. Otherwise every option is cleared and only the
				// tapped one becomes 1.
				if (question.getAnswer() != null
						&& question.getAnswer().length() > 1) {
					if (options.get(position).getType() == null
							|| options.get(position).getType().equals("0")) {
						options.get(position).setType("1");// 标记为选中状态
					} else {
						options.get(position).setType("0");
					}
				} else {
					for (QuestionOptionBean option : options) {
						option.setType("0");
					}
					options.get(position).setType("1");// 标记为选中状态
				}
				adapter.notifyDataSetChanged();// 刷新
			}
		}
	}

	// ================提交答案==================
	public class AnswerClickListener implements View.OnClickListener {
		private int position;
		private List<QuestionOptionBean> options;

		private OptionAdapter adapter;
		private View view;
		private QuestionInfoBean question;

		public AnswerClickListener(int position,
				QuestionInfoBean question,
				List<QuestionOptionBean> options, OptionAdapter adapter,
				View view) {
			this.question = question;
			this.position = position;
			this.adapter = adapter;
			this.options = options;
			this.view = view;

		}

		@Override
		public void onClick(View v) {
			// flag true means a real submission that is graded and stored.
			submitAnswer(position, question, options, adapter, view, true);
		}
	}

	// 提交答案
	private void submitAnswer(final int position, QuestionInfoBean question,
			List<QuestionOptionBean> options, OptionAdapter adapter,
			View view, boolean flag) {
		// Rewrites each option's type into a result code: 2 for selected and correct, 3 for
		// selected and wrong, 2 for an unselected correct option in a single-answer question or 4
		// in a multi-answer one, otherwise 0. Selected letters are collected as "A,C," in list
		// order, with i advancing once per option.
		StringBuffer answerStr = new StringBuffer();
		int i = 'A';
		for (QuestionOptionBean bean : options) {
			if (bean.getType() != null && !bean.getType().equals("")
					&& !bean.getType().equals("0")) {// 选择
				answerStr.append((char) i);
				if (bean.getIsanswer() != null
						&& !bean.getIsanswer().equals("")
						&& !bean.getIsanswer().equals("0")) {// 是答案
					bean.setType("2");// 正确
				} else {
					bean.setType("3");// 错误
				}
				answerStr.append(",");
			} else {
				if (bean.getIsanswer() != null
						&& !bean.getIsanswer().equals("")
						&& !bean.getIsanswer().equals("0")) {// 是答案
					if (question.getAnswer().length() < 2)
						bean.setType("2");
					else
						bean.setType("4");
				} else {
					bean.setType("0");// 没选择，不是答案
				}
			}
			i++;
		}
		// An empty submission shows a toast and resets every type to 0, which also clears the
		// correct-answer codes just assigned, then returns before any storage or view change;
		// replays with flag false skip this check.
		if (answerStr.toString().equals("") && flag) {

			Toast.makeText(context, "请选择答案", 500).show();
			for (QuestionOptionBean bean : options) {
				bean.setType("0");
			}
			return;
		}
		String isRight = "1";
		if (flag) {
			String temp = answerStr.toString();
			// Grading compares letters with commas and spaces removed: the selection "A,C,"
			// becomes "AC" and is right only if the stored answer reduces to exactly "AC", in the
			// same order and case.
			if (temp.replace(",", "").trim().equals(
					question.getAnswer().replace(",", "").trim())) {
				isRight = "1";
				// 从错题表中删除
				ProjectApp.getUserDaoSession(context)
						.getWrongBeanDao().deleteByKey(question.getQuestion_id());
				// On a correct answer the question is removed from the wrong table and its
				// position is saved; both outcomes post the same two EventBus strings.
				SharedPrefsHelper.setIntPref(
						"question_error_position", position, context);
				EventBus.getDefault().post(
						"SubjectQuestionClearn");
				EventBus.getDefault().post(
						"YearQuestionClearn");
			} else {
				// A wrong answer inserts or replaces the question's row in the wrong table.
				isRight = "0";
				// 加入错题表
				WrongBean wrongBean = new WrongBean(question.getQuestion_id(),
						question.getChapter_parent_id(),
						question.getChapter_id(), question.getYear(),
						question.getS_num(), question.getNumber_number(),
						question.getUnit());
				ProjectApp.getUserDaoSession(context)
						.getWrongBeanDao().insertOrReplace(wrongBean);
				EventBus.getDefault().post(
						"SubjectQuestionClearn");
				EventBus.getDefault().post(
						"YearQuestionClearn");
			}
			// 存入已答表
			AnsweredQuestionBean answeredQuestionBean = new AnsweredQuestionBean(
					question.getQuestion_id(),
					answerStr.toString().substring(0,
							answerStr.toString().length() - 1),
					question.getChapter_parent_id(), question.getChapter_id(),
					isRight, question.getAnswer(), question.getNumber(),
					question.getUnit(), question.getYear(),
					question.getNumber_number(), null);

			// 存入已答表
			ProjectApp.getUserDaoSession(context)
					.getAnsweredQuestionBeanDao()
					.insertOrReplace(answeredQuestionBean);
			// The answered table and the submission table both get the selection with its trailing
			// comma removed ("A,C," stored as "A,C"), written through insertOrReplace so that
			// resubmitting overwrites.
			ProjectApp.getUserDaoSession(context)
					.getSubmitAnsweredQuestionBeanDao()
					.insertOrReplace(
							new SubmitAnsweredQuestionBean(question.getQuestion_id(), answerStr
									.toString().substring(0,
											answerStr.toString().length() - 1),
									isRight));
			// what=4 carries the page position in arg1 and the right flag "1" or "0" in obj.
			if (statistics != null && statistics.size() > 0) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = position;
				msg.obj = isRight;
				handler.sendMessage(msg);
			}
			EventBus.getDefault().post(
					"QuestionYearFragment");
			EventBus.getDefault().post(
					"QuestionSubjectFragment");
		}
		// Runs for both real submissions and replays: shows the play area with the media image
		// when one exists, and otherwise hides it.
		if (!question.getMedia_img().equals("")) {
			view.findViewById(R.id.rl_play).setVisibility(View.VISIBLE);
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.imgplacehodel_image)
					.showImageForEmptyUri(R.drawable.imgplacehodel_image)
					.showImageOnFail(R.drawable.imgplacehodel_image)
					.cacheInMemory(true).cacheOnDisc(false).build();
			try {
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance()
						.displayImage(
								question.getMedia_img(),
								(ImageView) view
										.findViewById(R.id.iv_play_image),
								imageOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			view.findViewById(R.id.rl_play).setVisibility(View.GONE);
		}
		// Notifies the option adapter after the type codes change. Hiding the submit button also
		// makes OptionItemClickListener ignore further taps; then the label strip and explanation
		// appear.
		adapter.notifyDataSetChanged();
		view.findViewById(R.id.questiondetails_btn_pushAnswer).setVisibility(
				View.GONE);
		view.findViewById(R.id.hsv_lable).setVisibility(View.VISIBLE);
		view.findViewById(R.id.questiondetails_layout_answer).setVisibility(
				View.VISIBLE);// 解析
		// Year questions hide the statistics and difficulty after answering; other types show
		// them.
		if (questionType.equals("year")) {
			view.findViewById(R.id.questiondetails_tv_statistics)
					.setVisibility(View.GONE);
			view.findViewById(R.id.questiondetails_layout_diff)
					.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.questiondetails_tv_statistics)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.questiondetails_layout_diff).setVisibility(
					View.VISIBLE);
		}
	}
}
