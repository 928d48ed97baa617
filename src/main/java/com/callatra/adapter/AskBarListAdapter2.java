/*
 * Shows ask-bar entries in a list, each row with a banner, an avatar, text fields and a follow
 * button. A tap on the button flips the entry's is_follow flag straight away, then requestFollow
 * posts the stored token and secret with the entry's faq_id. If the server replies with code
 * "200", the adapter either redraws the list or removes the entry and posts an EventBus event,
 * depending on fromType. Any other reply, or a network failure, flips the flag back and redraws,
 * so the row matches the server again.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.AskBarListBean;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class AskBarListAdapter2 extends BaseAdapter {

    private Context context;
	/**
	 * The constructor swaps in the caller's list reference, so addData and the removal after a
	 * follow change the caller's list too.
	 */
	private List<AskBarListBean> beans = new ArrayList<AskBarListBean>();
	/**
	 * Shared across getView calls and only meaningful during one call. Click listeners capture the
	 * bean, not this field.
	 */
	AskBarViewHolder holder = null;
	private String fromType = "0";//"0"时关注后只刷新列表，否则移除该项

	public AskBarListAdapter2(Context context, List<AskBarListBean> beans,String fromType){
		this.context = context;
		this.beans = beans;
		this.fromType = fromType;
	}
	
	/**
	 * Appends after the existing entries and redraws. The parameter hides the field, so the field
	 * has to be reached through this.beans.
	 */
	public void addData(List<AskBarListBean> beans){
		this.beans.addAll(beans);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is no recycled view to reuse. The holder stored as the
		// tag saves later binds from calling findViewById again.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.meadapter, null);
			holder = new AskBarViewHolder();
			holder.bannerView = (ImageView) convertView.findViewById(R.id.contentimg);
			holder.headerView = (TextView) convertView.findViewById(R.id.title3);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.bottomContentView = (TextView) convertView.findViewById(R.id.tv_bottom_content);
			holder.followButton = (TextView) convertView.findViewById(R.id.guanzhu);
			holder.followCountView = (TextView) convertView.findViewById(R.id.guanzhu_tv);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.mycenter_icon);
			convertView.setTag(holder);
		}else{
			holder = (AskBarViewHolder) convertView.getTag();
		}
		final AskBarListBean bean = beans.get(position);
		// The placeholder shows while loading, for an empty URI and on failure. The options apply
		// only to the banner, and the avatar uses the loader's defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgplacehodel_image)
				.showImageForEmptyUri(R.drawable.imgplacehodel_image).showImageOnFail(R.drawable.imgplacehodel_image)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(bean.getBanner(), holder.bannerView,options);
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatarView);
		holder.titleView.setText(bean.getNickname());
		holder.headerView.setText(bean.getHeader());
		holder.contentView.setText(bean.getIntroduction());
		// For example, industry "Law" with a content count of 12 gives "Law|12" followed by the
		// suffix.
		holder.bottomContentView.setText(bean.getIndustry()+"|"+bean.getContent_count()+"提问");
		holder.followCountView.setText(bean.getFollow()+"人关注");
		// Only "0" counts as not followed. Every other value gets the followed style.
		if (bean.getIs_follow().equals("0")) {
			holder.followButton.setTextColor(context.getResources().getColor(R.color.gray_font));
			holder.followButton.setBackgroundResource(R.drawable.line_all_round);
			holder.followButton.setText("+ 关注");
		}else {
			holder.followButton.setTextColor(context.getResources().getColor(R.color.app_theme_red));
			holder.followButton.setBackgroundResource(R.drawable.line_all_round);
			holder.followButton.setText("√ 已关注");
		}
		// Set again on every bind so a recycled row's button acts on the entry now shown.
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rapid repeated taps are dropped, so a double tap cannot flip the flag twice.
				if (!ClickUtil.isFastClick()) {
					// The flag is flipped before the request, but nothing redraws yet. The row
					// changes only when a callback calls notifyDataSetChanged. Both branches send
					// the same request, and the server call does not say which direction was
					// chosen.
					if (bean.getIs_follow().equals("0")) {
						beans.get(position).setIs_follow("1");
						requestFollow(position);

					}else {
						beans.get(position).setIs_follow("0");
						requestFollow(position);

					}
				}
			}

			
		});
		return convertView;
	}

	protected void requestFollow(final int position) {
		// Keeps a reference to the entry so the callbacks revert or remove that same object, even
		// if positions shift while the request is pending.
		final AskBarListBean followBean = beans.get(position);
		AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token",context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret",context));
        params.put("faq_id", beans.get(position).getFaq_id());
        HttpUtil.request(context, "http://api.server.example:8026/index.php/Faq/index/add_follow", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object obj) {
                // The response body arrives as an Object and is cast to String before parsing.
                handleFollowResponse((String) obj);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            public void handleFollowResponse(String obj) {
                super.onSuccess(obj);
                try {
                    JSONObject json = new JSONObject(obj);
                    // The code field is read as a string. A missing code gives "" and falls to the
                    // revert branch.
                    if (json.optString("code").equals("200")) {
						if (fromType.equals("0")) {
							AskBarListAdapter2.this.notifyDataSetChanged();
						}else {
							beans.remove(followBean);
							// Posts the plain String "AskBarFragment", so any EventBus subscriber
							// for String events receives it.
							EventBus.getDefault().post("AskBarFragment");
							AskBarListAdapter2.this.notifyDataSetChanged();
						}
                    } else {
                        // Undoes the flip made on tap. For example, a tap on a "0" entry set it to
                        // "1", and a non-200 reply sets it back to "0".
                        followBean.setIs_follow(followBean.getIs_follow().equals("0") ? "1" : "0");
                        AskBarListAdapter2.this.notifyDataSetChanged();
                    }
                    // Shown for both success and error replies. optString gives "" if the message
                    // field is absent.
                    Toast.makeText(context, json.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // On a body that is not JSON, the trace is printed, the flag keeps its flipped
                    // value and no redraw is requested.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Same revert as a rejected reply, for when the request never completes.
                followBean.setIs_follow(followBean.getIs_follow().equals("0") ? "1" : "0");
                AskBarListAdapter2.this.notifyDataSetChanged();
            }

        });
		
	}
	
	/**
	 * Caches the row's views so a bind only sets their contents.
	 */
	private class AskBarViewHolder{
		CircleImageView avatarView;
		ImageView bannerView;
		TextView titleView;
		TextView contentView;
		TextView bottomContentView;
		TextView followCountView;
		TextView headerView;
		TextView followButton;
		
	}

}
