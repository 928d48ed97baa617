package com.callatra.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.bean.GufenQuestionBean;

import java.util.List;

/**
 * The analysis questions of a mock paper, one page each: number and title, the material, a box for
 * the user's answer and the reference answer on demand. While the answer box has the focus the
 * pager is told to stop paging (message 0), and to page again when it loses it (message 1).
 */
public class GuFenAdapter extends PagerAdapter {
	private Context context;
	private List<GufenQuestionBean> questions;
	private Handler handler;

	public GuFenAdapter(Context context, List<GufenQuestionBean> questions, Handler handler) {
		this.context = context;
		this.questions = questions;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.item_gufen_page, container, false);
		GufenQuestionBean question = questions.get(position);
		((TextView) page.findViewById(R.id.tv_gufen_title)).setText(question.getS_num() + ". " + question.getTitle());
		final TextView answerView = (TextView) page.findViewById(R.id.tv_gufen_answer);
		if (question.getCailiao() != null) {
			((TextView) page.findViewById(R.id.tv_gufen_content)).setText(question.getCailiao().getContent());
			answerView.setText(question.getCailiao().getAnswer());
		}
		page.findViewById(R.id.et_gufen_answer).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handler.sendEmptyMessage(hasFocus ? 0 : 1);
			}
		});
		page.findViewById(R.id.bt_gufen_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerView.setVisibility(View.VISIBLE);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
