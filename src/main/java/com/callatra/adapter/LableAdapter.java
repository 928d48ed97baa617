package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.bean.LableBean;

import java.util.List;

/**
 * Shows labels as "title count". A label whose is_click is "1" gets a yellow background with white
 * text, and all others get a white background with grey text. setLabels swaps the list but does
 * not redraw, so the caller must call notifyDataSetChanged afterwards.
 */
public class LableAdapter extends BaseAdapter {
    private Context context;
    private List<LableBean> labels;

    public LableAdapter(Context context, List<LableBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference only. The view changes after notifyDataSetChanged.
     */
    public void setLabels(List<LableBean> labels) {
        this.labels = labels;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LableViewHolder holder;
        // Reuses a recycled row when there is one, and the holder is kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lable_view, null);
            holder = new LableViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LableViewHolder) convertView.getTag();
        }

        LableBean bean = new LableBean();
        bean = labels.get(position);
        // For example, title "Tax" with count 5 shows as "Tax 5".
        holder.labelView.setText(bean.getTitle()+" "+bean.getCount());

        // Both branches set colour and background, so a recycled row never keeps the previous
        // label's style.
        if (bean.getIs_click().equals("1")) {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.white));
            holder.labelView.setBackgroundResource(R.drawable.lable_yellow_bg);
        }else {
            holder.labelView.setTextColor(context.getResources().getColor(R.color.gray_font));
            holder.labelView.setBackgroundResource(R.drawable.lable_white_bg);
        }

        return convertView;
    }
    private class LableViewHolder {
        private TextView labelView;

        public LableViewHolder(View enterView) {
            labelView = (TextView) enterView.findViewById(R.id.tv_lable);
        }
    }
}
