/*
 * Shows each service with its title and expiry text, reusing recycled rows through a tagged
 * holder.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.bean.MyServerBean;

import java.util.List;

public class MyServerAdapter extends BaseAdapter {
    private List<MyServerBean> servers;
    private Context context;
    /**
     * Shared across getView calls and valid only during one bind.
     */
    MyServerViewHolder holder = null;

    public MyServerAdapter(Context context, List<MyServerBean> servers) {
        this.servers = servers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. Otherwise the holder is taken back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_server, null);
            holder = new MyServerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyServerViewHolder) convertView.getTag();
        }
        MyServerBean server = servers.get(position);
        holder.nameView.setText(server.getService_title());
        // The expiry is shown exactly as received, with no date formatting here.
        holder.deadlineView.setText(server.getExpired_str());
        return convertView;
    }

    private class MyServerViewHolder {
        private TextView nameView;
        private TextView deadlineView;

        public MyServerViewHolder(View enterView) {
            nameView = (TextView) enterView.findViewById(R.id.tv_name);
            deadlineView = (TextView) enterView.findViewById(R.id.tv_deadline);
        }
    }
}
