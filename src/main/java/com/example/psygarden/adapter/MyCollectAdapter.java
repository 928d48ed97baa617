/*
 * Backs a list of collected topics: each row shows an item's title, and tapping the row opens the
 * topic detail screen for that item. The adapter works directly on the list object passed to its
 * constructor, and refreshData either replaces or extends that list before asking the list view to
 * redraw. Rows are recycled, with their title view cached in a ViewHolder stored as the row's tag.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.MyCollectList;
import com.example.psygarden.bean.MyCollectList.MyCollectItem;
import com.dralania.R;
import com.callatra.common.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * The constructor replaces this empty list with the caller's list, so the caller and the
     * adapter share one list object.
     */
    private List<MyCollectItem> items = new ArrayList<MyCollectList.MyCollectItem>();

    public MyCollectAdapter(Context context,List<MyCollectItem> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * When isRefresh is true, the current rows are replaced. When it is false, the new items are
     * appended: ten existing items plus five new ones give fifteen rows.
     */
    public void refreshData(List<MyCollectItem> items,boolean isRefresh){
        if(isRefresh){
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it is not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view. A recycled view already carries
        // its holder as its tag, which skips the findViewById lookup.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_item_my_collect_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final MyCollectItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // The listener is set again on every bind so that it captures this row's item. A recycled
        // view would otherwise open the topic of the row it last showed.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastClick()){
                    // The detail screen gets the topic id and category id as extras, with type
                    // fixed to "0" and is_elite empty.
                    Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("is_elite", "");
                    intent.putExtra("topic_id", item.getTopic_id());
                    intent.putExtra("bbs_cate_id", item.getBbs_cate_id());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's title view between binds of a recycled row.
     */
    class ViewHolder{
        TextView titleView;
    }
}
