/*
 * Shows one row per QuestionYearBean with its year, plus its total wrapped in a label picked by
 * the mode string given to the constructor. setData swaps in a new list and redraws.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.bean.QuestionYearBean;
import com.callatra.common.ClickUtil;

import java.util.List;

public class YearListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<QuestionYearBean> years;
	private Context context;
	private String mode;
	public YearListAdapter(Context context,List<QuestionYearBean> years, String mode) {
		inflater = LayoutInflater.from(context);
		this.years = years;
		this.context = context;
		this.mode = mode;
	}
	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_year_fwn,
					null);
			holder = new ViewHolder();
			holder.yearText = (TextView) convertView
					.findViewById(R.id.tv_year);
			holder.questionNumText = (TextView) convertView
					.findViewById(R.id.tv_question_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.yearText.setText(years.get(position).getYear());
		// Only "error", "collect" and "note" set the count text. mode must not be null, since
		// equals is called on it.
		if(mode.equals("error")){
			holder.questionNumText.setText("错"+years.get(position).getTotal()+"题");
		}else if(mode.equals("collect")){
			holder.questionNumText.setText("收藏"+years.get(position).getTotal()+"题");
		}else if(mode.equals("note")){
			holder.questionNumText.setText(years.get(position).getTotal()+"条笔记");
		}
		// Each row is a third of the screen height, for example 640 when ClickUtil.getScreenHeight
		// returns 1920. The row was inflated without a parent, so its size comes only from these
		// params.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(ClickUtil.getScreenHeight(context)/3)));
		return convertView;
	}
	public class ViewHolder {
		TextView yearText;
		TextView questionNumText;
	}
	public void setData(List<QuestionYearBean> years) {
		// The new list replaces the old one rather than being appended to it.
		this.years = years;
		notifyDataSetChanged();			
	}
}
