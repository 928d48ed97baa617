/*
 * Lists the chapters of one subject and shows a progress bar for each. For every row it queries
 * the greenDAO session for answered and wrong records whose Chapter_id equals the chapter's
 * cate_id. It then passes the total, the wrong count and answered-minus-wrong to
 * SpringProgressView. Chapters whose total is "0" are greyed, with the arrow and progress hidden.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.bean.twoTitleDb;
import com.callatra.widget.SpringProgressView;

import java.util.List;

/**
 * 二级列表的内容展示
 *
 */
public class ChapterListAdapter extends BaseAdapter {

	/**
	 * Held by reference; totals are strings and are parsed or compared as text on every bind.
	 */
	private List<twoTitleDb> chapters;
	private Context context;

	public ChapterListAdapter(Context context, List<twoTitleDb> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so click handlers look chapters up by position in their own data instead of
		// calling getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			holder = new ChapterViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChapterViewHolder) convertView.getTag();
		}

		//获取正确，错误等的数据
		List<AnsweredQuestionBean> list1 = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(chapters.get(position).getCate_id()),  new de.greenrobot.dao.query.WhereCondition[0]).list();
		List<WrongBean> list2 = ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder().where(WrongBeanDao.Properties.Chapter_id.eq(chapters.get(position).getCate_id()), new de.greenrobot.dao.query.WhereCondition[0]).list();
		// Example: total "20", 15 answered records and 4 wrong ones give setProgressData(20f, 4,
		// 11). A non-numeric total makes parseFloat throw NumberFormatException.
		holder.progressView.setProgressData(Float.parseFloat(chapters.get(position).getTotal()), list2.size(), list1.size()-list2.size());
		holder.nameView.setText(chapters.get(position).getCate_name());
		holder.numView.setText(chapters.get(position).getTotal() + "题");
		// Exact string comparison, so only a total of exactly "0" is shown as empty.
		if(chapters.get(position).getTotal().equals("0")){
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.numView.setTextColor(context.getResources().getColor(R.color.gray_light));
			holder.arrowView.setVisibility(View.INVISIBLE);
			holder.progressView.setVisibility(View.GONE);
		}else{
			// The normal colors and visibility are set again because a recycled view may come from
			// a greyed row.
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.numView.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.arrowView.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ChapterViewHolder {
		private TextView numView;
		private TextView nameView;
		private SpringProgressView progressView;
		private ImageView arrowView;

		/**
		 * Looks up the four child views once per inflated row so later binds reuse them.
		 */
		public ChapterViewHolder(View convertView) {
			numView = (TextView) convertView.findViewById(R.id.main_child_tv_num);
			nameView = (TextView) convertView.findViewById(R.id.main_child_tv_name);
			progressView = (SpringProgressView) convertView.findViewById(R.id.spro_child);
			arrowView = (ImageView) convertView.findViewById(R.id.iv_right);
		}

	}

}
