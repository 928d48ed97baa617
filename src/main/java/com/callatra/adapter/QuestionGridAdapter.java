package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.common.ClickUtil;

/**
 * Shows question numbers as square grid cells, one per id. Each cell is coloured by looking up its
 * id in the answered-question store: no record is grey, is_right "0" is red and any other value is
 * green. When type is "year" or "subject", the label text comes from the question-bank store. Each
 * cell is a seventh of the screen width on each side.
 */
public class QuestionGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same ids serve as primary keys in both stores, and getItem returns a boxed Long.
     */
    private long[] ids;
    private String type = "";

    public QuestionGridAdapter(Context context, long[] ids, String type) {
        this.context = context;
        this.ids = ids;
        this.type = type;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the array without redrawing, so the caller must call notifyDataSetChanged.
     */
    public void setIds(long[] ids) {
        this.ids = ids;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionGridViewHolder holder;
        // Inflates only when there is no recycled cell, and the holder is kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_questionlist_gridview, null);
            holder = new QuestionGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QuestionGridViewHolder) convertView.getTag();
        }

        // Clearing the session's cached entities makes the following load read the database, so
        // answers saved since the last bind are seen.
        ProjectApp.getDaoSession(context).clear();
        AnsweredQuestionBean bean = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().load(ids[position]);
        // No stored answer means the question has not been answered.
        if (bean==null) {
            holder.labelView.setBackgroundResource(R.drawable.drawable_gray);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.gray_font));
        }else {
            if (bean.getIs_right().equals("0")) {
                holder.labelView.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.labelView.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        // For any other type, the text is not set here, so the cell keeps what the layout or a
        // recycled cell held.
        if (type.equals("year")) {
            try {
                // The row is loaded once for the null check and again to read the field. Any
                // exception is swallowed, which leaves the text unchanged.
                if(ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(ids[position])!=null)
                holder.labelView.setText((ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(ids[position])).getNumber_number() + "");

            } catch (Exception e) {
            }
        }else if(type.equals("subject")){
            try {
                if(ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(ids[position])!=null)

                holder.labelView.setText((ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(ids[position])).getS_num() + "");

            } catch (Exception e) {
            }
        }
        // Integer division: on a screen 1080 px wide, each cell is 154 by 154 px.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ClickUtil.getScreenWidth(context) / 7,
                ClickUtil.getScreenWidth(context) / 7);
        holder.labelView.setLayoutParams(param);
        return convertView;
    }

    private class QuestionGridViewHolder {
        private TextView labelView;

        public QuestionGridViewHolder(View enterView) {
            labelView = (TextView) enterView.findViewById(R.id.questionList_item_tv);
        }
    }
}
