/*
 * Binds a list of course rooms into rows of a pinned-section list: section rows show a header,
 * live-course rows show a thumbnail, a start time or countdown, a price label and a status badge,
 * and other rows show a playback entry. getView reads the purchased service ids from shared
 * preferences on each live-course bind and keeps them in the serviceIds field, and both row kinds
 * test that field. Click listeners send logged-out users to login. Otherwise they open the goods
 * page or post a Message to the caller's Handler, carrying the row position or, for what 10, the
 * room's message.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.bean.LiveVedioRoomBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter{
	/**
	 * Backing list for getCount, getItem and getView; positions passed by the list view index
	 * straight into it.
	 */
	public ArrayList<LiveVedioRoomBean> videoRooms;
	public ArrayList<LiveVedioRoomBean> filteredList;
	private Handler handler;
	/**
	 * Replaced by the Gson result on every live-course bind, so it becomes null when the stored
	 * preference is empty or missing, which is why each use checks for null first. Playback rows
	 * and the click listeners read whatever the most recent live-course bind loaded.
	 */
	private List<String >serviceIds = new ArrayList<String>();// 服务需要的serviceid集合

	private String liveFlag = "0";
	public Context context;
	/**
	 * Stores the list and refreshes the view, but counts and rows are still drawn from videoRooms.
	 */
	public void setFilteredList(ArrayList<LiveVedioRoomBean> filteredList) {
		this.filteredList = filteredList;
		notifyDataSetChanged();
	}
	/**
	 * Keeps rooms exactly as passed, without the null-to-empty swap that setVideoRooms does. The
	 * handler receives the click messages with what 2 (book a held room that has not started), 3, 8 and 10.
	 */
	public LiveVideoAdapter(Context context, ArrayList<LiveVedioRoomBean> rooms, Handler handler, String liveFlag) {
		super();
		this.videoRooms = rooms;
		this.context = context;
		this.handler = handler;
		this.liveFlag = liveFlag;
	}

	public ArrayList<LiveVedioRoomBean> getVideoRooms() {
		return videoRooms;
	}

	/**
	 * Does not call notifyDataSetChanged; updateVideoRooms does both steps.
	 */
	public void setVideoRooms(ArrayList<LiveVedioRoomBean> videoRooms) {
		if(videoRooms!=null){
			this.videoRooms = videoRooms;
		}else{
			this.videoRooms = new ArrayList<LiveVedioRoomBean>();
		}
	}

	/**
	 * Leaves handler unset and liveFlag at "0", so rows built by this adapter can only post
	 * messages if a handler is supplied another way.
	 */
	public LiveVideoAdapter(Context context,ArrayList<LiveVedioRoomBean> rooms){
		setVideoRooms(rooms);
		this.context = context;
	}
	@Override
	public int getCount() {
		// Size of videoRooms, which this constructor path keeps non-null through setVideoRooms.
		return videoRooms.size();
	}

	public LiveVedioRoomBean getVideoRoom(int index) {
		return videoRooms.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LiveVideoViewHolder holder;
		// Both row types inflate the same layout, so a recycled view of either type carries a
		// LiveVideoViewHolder and the cast in the else branch holds.
		if (view == null) {
			holder = new LiveVideoViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_live_video, null);
			holder.thumbImage = (ImageView) view.findViewById(R.id.iv_live_img);
			holder.playIcon = (ImageView) view.findViewById(R.id.imageView1);
			holder.liText = (TextView) view.findViewById(R.id.li_tv);
			holder.titleText = (TextView) view.findViewById(R.id.tv_live_title);
			holder.startTimeText = (TextView) view.findViewById(R.id.tv_live_time);
			holder.warnText = (TextView) view.findViewById(R.id.tv_time_warn);
			holder.applyNumText = (TextView) view.findViewById(R.id.tv_apply_num);
			holder.countdownLayout = (LinearLayout) view.findViewById(R.id.li_view);
			holder.timeContainer = (LinearLayout) view.findViewById(R.id.llay_time);
			holder.zhiboText = (TextView) view.findViewById(R.id.zhiboxian);
			holder.applyNumLayout = (RelativeLayout) view.findViewById(R.id.rl_apply_num);
			holder.timeLayout = (RelativeLayout) view.findViewById(R.id.rl_time);
			holder.zhiboLayout = (RelativeLayout) view.findViewById(R.id.rl_zhibo2);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
			holder.itemNameText = (TextView) view.findViewById(R.id.tv_item_name);
			holder.itemStatusText = (TextView) view.findViewById(R.id.tv_item_status);
			holder.itemTimeText = (TextView) view.findViewById(R.id.tv_item_time);
			holder.dayText = (TextView) view.findViewById(R.id.tv_day);
			holder.hourText = (TextView) view.findViewById(R.id.tv_hour);
			holder.minuteText = (TextView) view.findViewById(R.id.tv_minute);
			holder.statusText = (TextView) view.findViewById(R.id.tv_statsus2);
			holder.backgroundView = (TextView) view.findViewById(R.id.view_bg);
			view.setTag(holder);
		} else {
			holder = (LiveVideoViewHolder) view.getTag();
		}

		LiveVedioRoomBean liveVedioRoomBean = getVideoRoom(position);

		// Section rows hide the whole room body and show only the header text inside the same
		// layout.
		if(liveVedioRoomBean.type==LiveVedioRoomBean.SECTION){
			holder.rootLayout.setVisibility(View.GONE);
			holder.zhiboText.setVisibility(View.VISIBLE);
            holder.applyNumLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.zhiboLayout.setVisibility(View.GONE);
        	// An empty header text hides the header even though it was made visible just above.
        	if(liveVedioRoomBean.text.equals("")){
        		holder.zhiboText.setVisibility(View.GONE);
        	}
        	// Only header_view 0 and 1 set header text. Any other value shows the background view
        	// and leaves the text from the recycled row.
        	if(liveVedioRoomBean.header_view==0||liveVedioRoomBean.header_view==1){

        		holder.backgroundView.setVisibility(View.GONE);
        		if(liveVedioRoomBean.header_view==1){

            		try {
            			holder.zhiboText.setTextColor(Color.parseColor("#000000"));
					} catch (Exception e) {
					}
            		// Header_view 1 appends the room count in small grey type, for example text
            		// "Live" with count_video 5 renders as "Live" followed by a small "(5)".
            		holder.zhiboText.setText(Html.fromHtml(liveVedioRoomBean.text+
            				"<small>"+ "<font " +" color='#555555'"+" font-size=''"+ ">"  +" ("+liveVedioRoomBean.count_video+")" +"</font>"+ "</small>"));
            	}else{
            		holder.zhiboText.setText(liveVedioRoomBean.text);
            	}
        	}else{
        		holder.backgroundView.setVisibility(View.VISIBLE);
        	}


        }else{
        	holder.rootLayout.setVisibility(View.VISIBLE);
        	holder.zhiboText.setVisibility(View.GONE);

        	if(liveVedioRoomBean.classiFication ==1){//直播课
        		holder.thumbImage.setVisibility(View.VISIBLE);
        		holder.applyNumLayout.setVisibility(View.VISIBLE);
        		holder.timeLayout.setVisibility(View.VISIBLE);
        		holder.zhiboLayout.setVisibility(View.GONE);

        		// An empty preference makes Gson return null rather than an empty list.
        		String mGetServiceList=    SharedPrefsHelper.getStringPref("mGetServiceList", context, "");
        		Gson gson= new Gson();
        		serviceIds =gson.fromJson(mGetServiceList, new TypeToken<List<String>>(){}.getType());


        		// getStarted is treated as a count of seconds until the start. For 5000 seconds,
        		// hours is 1 and minutes is 83 % 60 = 23.
        		long hours =Long.parseLong(liveVedioRoomBean.getStarted() )/  (60 * 60);
        		long minutes = Long.parseLong(liveVedioRoomBean.getStarted()) / (60) % 60;
        		// A zero or negative value means the start time has passed, which is handled by
        		// the else branch.
        		if(Integer.parseInt(liveVedioRoomBean.getStarted())>0){
        			holder.timeContainer.setVisibility(View.VISIBLE);
        			// More than exactly 12 hours away shows the start-time text. 43260 seconds
        			// gives hours 12, minutes 1 and takes this branch, while 43200 gives 12 and 0
        			// and falls through to the countdown.
        			if(hours > 12){
            			holder.startTimeText.setVisibility(View.VISIBLE);
            			holder.countdownLayout.setVisibility(View.GONE);
            		}else if(hours == 12 && minutes>0){
            			holder.startTimeText.setVisibility(View.VISIBLE);
            			holder.countdownLayout.setVisibility(View.GONE);
            		}else{
        				holder.startTimeText.setVisibility(View.GONE);
        				holder.countdownLayout.setVisibility(View.VISIBLE);

        				// The labels take splitDuration's hours, minutes and seconds, not days.
        				// 5000 seconds shows "01", "23", "20".
        				holder.dayText.setText(splitDuration(Long.parseLong(liveVedioRoomBean.getStarted()))[1]);
        				holder.hourText.setText(splitDuration(Long.parseLong(liveVedioRoomBean.getStarted()))[2]);
        				holder.minuteText.setText(splitDuration(Long.parseLong(liveVedioRoomBean.getStarted()))[3]);
        			}
        		}else{
        			holder.startTimeText.setVisibility(View.VISIBLE);
        			holder.timeContainer.setVisibility(View.GONE);
        			// Changes the bean itself from not started ("1") to live ("2"), so later binds
        			// and clicks treat the room as live. The catch absorbs a null media_status.
        			try {
        				if(liveVedioRoomBean.getMedia_status().equals("1")){
            				liveVedioRoomBean.setMedia_status("2");
            			}
					} catch (Exception e) {
					}

        		}
        		 holder.applyNumText.setText(liveVedioRoomBean.buy_number);
        		 // The listener reads serviceIds when clicked, so it uses the list loaded by the
        		 // latest live-course bind rather than the one present when this row was bound.
        		 holder.warnText.setOnClickListener(new View.OnClickListener() {

 					@Override
 					public void onClick(View v) {
 						if(ClickUtil.isFastClick()){
 							return;
 						}
 						String user_id = SharedPrefsHelper.getStringPref("user_id", context, "");
	                    if(user_id.equals("")){
	                    	Intent intent = new Intent(context,LoginActivity.class);
	                    	 context.startActivity(intent);
	                    }else{
	                    	
	                    	if(serviceIds!=null&&serviceIds.size()>0){
	                    		
	    						// Posts what 2 only for an owned room whose status is still "1".
	    						// Every other case does nothing once the user is logged in.
	    						if(serviceIds.contains(liveVedioRoomBean.service_id)&&liveVedioRoomBean.media_status.equals("1")){
	    							Message msg = new Message();
	    							msg.obj = position;
	    							msg.what = 2;
	    							handler.sendMessage(msg);
	    						}
	    					}
	                    }
 					}
 				});
        		
        		 // Service id "0" marks a free course. Any other id is labelled bought when
        		 // serviceIds holds it, else paid.
        		 if(liveVedioRoomBean.service_id.equals("0")){
        			 holder.statusText.setBackgroundResource(R.drawable.stroke_kongred);
	       				holder.statusText.setTextColor(Color.parseColor("#E85353"));
	       				holder.statusText.setText("免费");
	       			}else{
	       				holder.statusText.setBackgroundResource(R.drawable.stroke_kongorigle);
	       				holder.statusText.setTextColor(Color.parseColor("#E7BD6B"));
	       				holder.statusText.setText(serviceIds!=null&&serviceIds.contains(liveVedioRoomBean.service_id)?"已购买":"付费");
	       			}
        	   	
                // The status decides both the start-time line and the warnText badge. Statuses
                // other than "1", "2" and "3" get the same badge as "2".
                if(liveVedioRoomBean.media_status.equals("1")){
                	holder.startTimeText.setText(liveVedioRoomBean.start_time);
                	holder.warnText.setVisibility(View.VISIBLE);
                	try {
						  holder.startTimeText.setTextColor(Color.parseColor("#555555"));
						  // Clears any badge background a recycled row may carry from a "2" or "3"
						  // status.
						  holder.warnText.setBackgroundDrawable(null);
					} catch (Exception e) {
					}
                	holder.warnText.setText("未开始");
                	holder.warnText.setTextColor(Color.parseColor("#E5B81F"));
                	
                }else if(liveVedioRoomBean.media_status.equals("2")){
             	   
             	   holder.startTimeText.setText("正在直播");
             	   holder.startTimeText.setTextColor(Color.parseColor("#555555"));
             	   holder.warnText.setVisibility(View.VISIBLE);
             	   // Blanks the "未开始" text a recycled row may still hold before the badge image is
             	   // applied.
             	   holder.warnText.setText("");
             	   holder.warnText.setBackgroundResource(R.drawable.jieshu);
               }else{
            	   holder.startTimeText.setText("点击观看");
            	   holder.startTimeText.setTextColor(Color.parseColor("#999999"));
            	   holder.warnText.setVisibility(View.VISIBLE);
            	   holder.warnText.setText("");
            	   
            	   if(liveVedioRoomBean.media_status.equals("3")){
            		   holder.warnText.setBackgroundResource(R.drawable.bofang);
            	   }else{
            		   holder.warnText.setBackgroundResource(R.drawable.jieshu);
            	   }
               }
               // Built anew on every bind. The null placeholders leave the ImageView unchanged
               // while loading or on failure.
               DisplayImageOptions options = new DisplayImageOptions.Builder()
    	  		 .showImageOnLoading(null) // 设置图片在下载期间显示的图片
    	  		 .showImageForEmptyUri(null)// 设置图片Uri为空或是错误的时候显示的图片
    	  		 .showImageOnFail(null)  // 设置图片加载/解码过程中错误时候显示的图片
    	  		 .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
    	  		 .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中 
    	  		 .build(); // 构建完成
               ImageLoader.getInstance().displayImage(liveVedioRoomBean.thumb, holder.thumbImage, options);

			try {
				if(liveVedioRoomBean.thumb!=null&&!liveVedioRoomBean.thumb.equals("")){
					   holder.thumbImage.setVisibility(View.VISIBLE);
				   }else{
					   holder.thumbImage.setVisibility(View.GONE);
				   }
			} catch (Exception e) {
			}
               holder.titleText.setText(liveVedioRoomBean.name);

              // Row tap: owners get an action chosen by media_status, while non-owners, and
              // everyone when the id list is null or empty, are sent to the goods page with
              // goods_id and service_id.
              view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(ClickUtil.isFastClick()){
							return;
						}
						
						
						String user_id = SharedPrefsHelper.getStringPref("user_id", context, "");
	                    if(user_id.equals("")){
	                    	Intent intent = new Intent(context,LoginActivity.class);
	                    	 context.startActivity(intent);
	                    }else{// 判断有没有权限观看
	                    	
	                    	if(serviceIds!=null&&serviceIds.size()>0){
	                    		
	    						boolean isexsit= serviceIds.contains(liveVedioRoomBean.service_id);
	    						
	    						if(isexsit){
	    							if(liveVedioRoomBean.media_status.equals("1")){
	    								Intent intent = new Intent(context, GoodsHomeActivity.class);
										intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
										intent.putExtra("service_id", liveVedioRoomBean.getService_id());
										context.startActivity(intent);
	    		                      }else if(liveVedioRoomBean.media_status.equals("2")){
	    		                    	  Message msg = new Message();
	    		                    	  msg.obj = position;
	    		                    	  msg.what = 3;
	    		                    	  handler.sendMessage(msg);
	    		    				  }else if(liveVedioRoomBean.media_status.equals("3")){
	 			                    	  Message msg = new Message();
	 			                    	  // Unlike the other messages, what 10 carries the room's
	 			                    	  // message field instead of the position.
	 			                    	  msg.obj = liveVedioRoomBean.message;
	 			                    	  msg.what = 10;
	 			                    	  handler.sendMessage(msg);
	    		    				  }else{
	    		    					  Message msg = new Message();
	    		                    	  msg.obj = position;
	    		                    	  msg.what = 8;
	    		                    	  handler.sendMessage(msg);
	    		    				  }
	    						}else{
	    							
	    							Intent intent = new Intent(context, GoodsHomeActivity.class);
									intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
									intent.putExtra("service_id", liveVedioRoomBean.getService_id());
									context.startActivity(intent);
	    						}
	                    	}else{

	    						Intent intent = new Intent(context, GoodsHomeActivity.class);
								intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
								intent.putExtra("service_id", liveVedioRoomBean.getService_id());
								context.startActivity(intent);
	    					}
	                    }
					}
				});
          }else{//回播课
        	  // Non-live classifications are drawn as playback rows, with the live-course views
        	  // hidden.
        	  holder.applyNumLayout.setVisibility(View.GONE);
        		holder.timeLayout.setVisibility(View.GONE);
        		holder.zhiboLayout.setVisibility(View.VISIBLE);
        		holder.thumbImage.setVisibility(View.GONE);
        		holder.itemNameText.setText(videoRooms.get(position).getName());
        		holder.itemTimeText.setText(videoRooms.get(position).getStart_time());
        		// Unlike live rows, service id "0" is labelled free only when it appears in
        		// serviceIds; otherwise this branch shows it as paid.
        		if (serviceIds != null && serviceIds.size() > 0) {
    				boolean isexsit = serviceIds.contains(liveVedioRoomBean.service_id);
    				if(isexsit){
    					
    					
    					if(liveVedioRoomBean.service_id.equals("0")){
	        				holder.itemStatusText.setBackgroundResource(R.drawable.stroke_kongred);
	        				holder.itemStatusText.setTextColor(Color.parseColor("#E85353"));
	        				holder.itemStatusText.setText("免费");
	        			}else{
	        				holder.itemStatusText.setBackgroundResource(R.drawable.stroke_kongorigle);
	        				holder.itemStatusText.setTextColor(Color.parseColor("#E7BD6B"));
	        				holder.itemStatusText.setText("已购买");
	        			}
    					
    				}else {
    					holder.itemStatusText.setBackgroundResource(R.drawable.stroke_kongorigle);
    					holder.itemStatusText.setTextColor(Color.parseColor("#E7BD6B"));
    					holder.itemStatusText.setText("付费");
    				}

    			}else {
    				holder.itemStatusText.setBackgroundResource(R.drawable.stroke_kongorigle);
					holder.itemStatusText.setTextColor(Color.parseColor("#E7BD6B"));
					holder.itemStatusText.setText("付费");
    			}
        		
        		// A missing media_url greys the row and swaps the play icon, matching the click
        		// rule below that sends such rows to the goods page.
        		if(liveVedioRoomBean.media_url==null||liveVedioRoomBean.media_url.equals("")){
        			holder.itemNameText.setTextColor(Color.parseColor("#ACACAC"));
            		holder.playIcon.setImageResource(R.drawable.bubofang2);
            		holder.itemTimeText.setTextColor(Color.parseColor("#ACACAC"));
        		}else{
        			holder.itemNameText.setTextColor(Color.parseColor("#555555"));
            		holder.playIcon.setImageResource(R.drawable.bofang);
            		holder.itemTimeText.setTextColor(Color.parseColor("#555555"));
        		}
        		view.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {

    					if(ClickUtil.isFastClick()){
    						return;
    					}  
    					
    					
    					
    					String user_id = SharedPrefsHelper.getStringPref("user_id", context, "");
                        if(user_id.equals("")){
                        	Intent intent = new Intent(context,LoginActivity.class);
                        	 context.startActivity(intent);
                        }else{
                        	
	                   	
                        	if(serviceIds!=null&&serviceIds.size()>0){
                        		
        						boolean isexsit= serviceIds.contains(liveVedioRoomBean.service_id);
        						
        						if(isexsit){
        							// An owned room with no media_url opens the goods page. One
        							// with a URL posts what 8 with the position.
        							if(liveVedioRoomBean.media_url==null||liveVedioRoomBean.media_url.equals("")){
    			                    	
    			                    	Intent intent = new Intent(context, GoodsHomeActivity.class);
    									intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
    									intent.putExtra("service_id", liveVedioRoomBean.getService_id());
    									context.startActivity(intent);
    			                    }else{
    			                    	 Message msg = new Message();
    			                         msg.obj = position;
    			                         msg.what = 8;
    			                    handler.sendMessage(msg);
    			                    }
        						}else{
        							
        							Intent intent = new Intent(context, GoodsHomeActivity.class);
									intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
									intent.putExtra("service_id", liveVedioRoomBean.getService_id());
									context.startActivity(intent);
        						}
                        	}else{
                        		Intent intent = new Intent(context, GoodsHomeActivity.class);
								intent.putExtra("goods_id", liveVedioRoomBean.goods_id);
								intent.putExtra("service_id",liveVedioRoomBean.getService_id());
								context.startActivity(intent);
                        	}
                        }
    					
    					
    					
    				}
    			});
           }
        }
        return view;
   }
	/**
	 * Splits a number of seconds into {days, total hours, minutes, seconds}. Hours, minutes and
	 * seconds are zero-padded to two digits. For 90000 it returns {"1", "25", "00", "00"}, because
	 * hours are not reduced modulo 24. Zero or negative input returns {"0", "00", "00", "00"}.
	 */
	public String[] splitDuration(long time){
		String[] str = new String[4];
		if(time<=0){
			str[0] = "0";
			str[1] = "00";
			str[2] = "00";
			str[3] = "00";
		}else{
			long days = time / (60 * 60 * 24);
			long hours = time / (60 * 60);
			long minutes = time / (60) % 60;
			long seconds = time / (1) % 60;
			
			if(hours<10){
				str[1] = "0"+hours;
			}else{
				str[1] = hours+"";
			}
			
			if(minutes<10){
				str[2] = "0"+minutes;;
			}else{
				str[2] = minutes+"";
			}
			
			if(seconds<10){
				str[3] = "0"+seconds;
			}else{
				str[3] = seconds+"";
			}
			str[0] = days+"";	
			
			LogUtil.log("-----", str[0]+"----"+str[1]+"-----"+str[2]+"-----"+str[3]);
			
		}
		return str;
	}
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows stick to the top of the list while scrolling.
		return viewType == LiveVedioRoomBean.SECTION;
	}
	@Override
    public int getViewTypeCount() {
        // ListView needs every value returned by getItemViewType to lie in 0 to 1, so each bean's
        // type must stay within that range.
        return 2;
    }
	@Override
	public int getItemViewType(int position) {
		LiveVedioRoomBean getChatroomBean=getVideoRoom(position);
		return getChatroomBean.type;
	}
	@Override
	public Object getItem(int position) {
		return getVideoRoom(position);
	}
	
	public class LiveVideoViewHolder {
		 public ImageView thumbImage,playIcon;
		 public TextView liText;
		 public TextView titleText;
		 public TextView startTimeText;
	     public TextView warnText;
	     public TextView applyNumText;
	   public LinearLayout countdownLayout;
	    public LinearLayout timeContainer;
	    public RelativeLayout applyNumLayout;
		public RelativeLayout timeLayout;
		public RelativeLayout zhiboLayout;
		public RelativeLayout rootLayout;
	    public TextView zhiboText,itemNameText,itemStatusText,itemTimeText,
	    dayText,hourText,minuteText,statusText,backgroundView;
	}
	
	/**
	 * The null-to-empty swap in setVideoRooms keeps getCount usable after this call.
	 */
	public void updateVideoRooms(ArrayList<LiveVedioRoomBean> mDate) {
		setVideoRooms(mDate);
		notifyDataSetChanged();
	}
	
}
