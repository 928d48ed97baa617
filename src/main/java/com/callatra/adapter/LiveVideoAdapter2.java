/*
 * Binds live-room rows showing a thumbnail, the name, the announcement and start time, the
 * buy_number text, and a status image on warnText. The status depends on two things: whether the
 * room's service_id is among the purchased-service ids in the "mGetServiceList" JSON preference,
 * and how currentTime compares with the room's started and ended values. A click opens
 * LoginActivity when no user_id is stored, and PurchaseCourseLiveActivity when the service is not
 * bought. Otherwise it posts a message carrying the row position to the caller's Handler.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.purchase.activity.PurchaseCourseLiveActivity;
import com.callatra.bean.LiveVedioRoomBean;
import com.callatra.common.ClickUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter2 extends BaseAdapter{
    private List<LiveVedioRoomBean> rooms;
    private Context context;
    ViewHolder holder=null;
    /**
     * Receives what = 2 from a warnText click on a bought room whose is_book is "0", and what = 3
     * from a row click on a bought room. In both, msg.obj holds the row position as an Integer.
     */
    private Handler handler;
    private List<String> serviceIds = new ArrayList<String>();
    /**
     * Compared as doubles with each room's started and ended strings. A non-numeric value throws
     * NumberFormatException. Above 2^53, double cannot tell adjacent whole numbers
     * apart, so close times may compare equal.
     */
    private String currentTime ="0";
    public LiveVideoAdapter2(Context context,List<LiveVedioRoomBean> rooms,Handler handler,String currentTime) {
        this.rooms = rooms;
        this.context = context;
        this.handler = handler;
        this.currentTime = currentTime;
    }
    @Override
    public int getCount() {
        return rooms.size();
    }
    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_live_video,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Gson gson = new Gson();
        String serviceIdsJson = SharedPrefsHelper.getStringPref("mGetServiceList",
                context, "");
        // Parsed again on each bind and stored in the field. The click listeners read the field
        // when clicked, so they use the list from the latest getView of any row.
        this.serviceIds = gson.fromJson(serviceIdsJson, new TypeToken<List<String>>() { }.getType());
        final LiveVedioRoomBean roomBean = rooms.get(position);
        holder.applyNumText.setText(roomBean.buy_number);
        holder.warnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which ClickUtil.isFastClick returns true does nothing.
                if (!ClickUtil.isFastClick()) {
                    if(SharedPrefsHelper.getStringPref("user_id",context,"").equals("")){
                        Intent intent = new Intent(context,LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        if (serviceIds == null || serviceIds.size() <= 0 || !serviceIds.contains(roomBean.service_id)){
                            Intent intent = new Intent(context,PurchaseCourseLiveActivity.class);
                            context.startActivity(intent);
                        }else{
                            // A bought room whose is_book is anything other than "0" ignores this
                            // click.
                            if (roomBean.is_book.equals("0")) {
                            	Message msg = new Message();
                                msg.obj = position;
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        });
        // The status is chosen as follows. A room that is not bought shows gobuyp whatever the
        // time. For a bought room with currentTime "150", started "100" and ended "200", 150 is
        // neither below 100 nor above 200, so it shows zzzb.
        if (serviceIds == null || serviceIds.size() <= 0 || !serviceIds.contains(roomBean.service_id)){
            holder.warnText.setVisibility(View.VISIBLE);
            holder.warnText.setBackgroundResource(R.drawable.gobuyp);
        }else{
        	if(Double.parseDouble(currentTime)<Double.parseDouble(roomBean.started)){
                // Before the start, is_book values "0" and "1" pick different images. Any other
                // value leaves warnText with the visibility and background it already had, which
                // for a recycled view are the previous row's.
                if (roomBean.is_book.equals("0")) {
                	    holder.warnText.setVisibility(View.VISIBLE);
                		holder.warnText.setBackgroundResource(R.drawable.kqtx);
                }else if (roomBean.is_book.equals("1")) {
                    holder.warnText.setVisibility(View.VISIBLE);
                    holder.warnText.setBackgroundResource(R.drawable.txcg);
                }
        	}else if(Double.parseDouble(currentTime)>Double.parseDouble(roomBean.ended)){
        		holder.warnText.setVisibility(View.VISIBLE);
				holder.warnText.setBackgroundResource(R.drawable.zbjs);
        	}else{
        		holder.warnText.setVisibility(View.VISIBLE);
				holder.warnText.setBackgroundResource(R.drawable.zzzb);
        	}
        }
        // No placeholder images are used, and the thumbnail is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(null)
        .showImageForEmptyUri(null)
        .showImageOnFail(null)
        .cacheInMemory(true)
        .cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(roomBean.thumb,holder.thumbImage,options);
        holder.titleText.setText(roomBean.name);
        // The announcement and start time go on two lines of one TextView.
        holder.timeText.setText(roomBean.announcement+"\n"+roomBean.start_time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    if(SharedPrefsHelper.getStringPref("user_id",context,"").equals("")){
                        Intent intent = new Intent(context,LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        if (serviceIds == null || serviceIds.size() <= 0 || !serviceIds.contains(roomBean.service_id)){
                            Intent intent = new Intent(context,PurchaseCourseLiveActivity.class);
                            context.startActivity(intent);
                        }else{
                           // Unlike the warnText click, this message is sent whatever is_book
                           // holds.
                           Message msg = new Message();
                           msg.obj=position;
                           msg.what=3;
                           handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        private ImageView thumbImage;
        private TextView titleText,timeText,warnText;
        private TextView applyNumText;
        public ViewHolder(View layout) {
            thumbImage = (ImageView) layout.findViewById(R.id.iv_live_img);
            titleText = (TextView) layout.findViewById(R.id.tv_live_title);
            timeText = (TextView) layout.findViewById(R.id.tv_live_time);
            warnText = (TextView) layout.findViewById(R.id.tv_time_warn);
            applyNumText = (TextView) layout.findViewById(R.id.tv_apply_num);
        }
    } 
}
