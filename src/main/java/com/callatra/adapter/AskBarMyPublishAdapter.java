/*
 * Fills list rows from a list of AskBarMyPublishBean. Each row shows the question and its time,
 * the answer text and its time, and an avatar, nickname and introduction taken from the entry's
 * getFaq() object. Rows are recycled through a ViewHolder kept as each view's tag. addData appends
 * more entries and makes the list redraw.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.AskBarMyPublishBean;

import java.util.ArrayList;
import java.util.List;

public class AskBarMyPublishAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list object, so addData also
     * adds to the caller's list.
     */
    private List<AskBarMyPublishBean> publishList = new ArrayList<AskBarMyPublishBean>();
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only has
     * meaning during that call.
     */
    ViewHolder holder = null;
    public AskBarMyPublishAdapter(Context context,List<AskBarMyPublishBean> publishList) {
        this.context = context;
        this.publishList = publishList;
    }

    public void addData(List<AskBarMyPublishBean> list) {
        // Appending keeps the positions of existing rows valid, and notifyDataSetChanged makes the
        // list call getCount and getView again for the new size.
        this.publishList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return publishList.size();
    }

    @Override
    public Object getItem(int position) {
        return publishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Runs only for a new row, so the holder lookups below happen once per inflated view
            // rather than on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_askbar_my_publish,null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_answer_headimg);
            holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
            holder.questionTimeText = (TextView) convertView.findViewById(R.id.tv_question_time);
            holder.askNicknameText = (TextView) convertView.findViewById(R.id.tv_ask_nickname);
            holder.askContentText = (TextView) convertView.findViewById(R.id.tv_ask_content);
            holder.askTimeText = (TextView) convertView.findViewById(R.id.tv_ask_time);
            holder.askbarContentText = (TextView) convertView.findViewById(R.id.tv_askbar_content);
            convertView.setTag(holder);
        }else{
            // A recycled view still shows the previous entry's data, which is why every field is
            // overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        AskBarMyPublishBean myPublishBean = publishList.get(position);
        ImageLoader.getInstance().displayImage(myPublishBean.getFaq().getAvatar(),holder.headImage);
        holder.questionText.setText(myPublishBean.getQuestion_content());
        holder.questionTimeText.setText(myPublishBean.getCtime_str());
        holder.askNicknameText.setText(myPublishBean.getFaq().getNickname());
        holder.askContentText.setText(myPublishBean.getAnswer_content());
        holder.askTimeText.setText(myPublishBean.getActime_str());
        holder.askbarContentText.setText(myPublishBean.getFaq().getIntroduction());
        return convertView;
    }
    private class ViewHolder{
        ImageView headImage;
        TextView questionText,questionTimeText,askNicknameText,askContentText,askTimeText,askbarContentText;
    }
}
