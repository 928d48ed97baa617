/*
 * Feeds a Gallery of banner items, each showing a background image and a foreground image loaded
 * by Universal Image Loader. One of three lists supplies the URLs, depending on which constructor
 * was used: maps with "bg_img" and "bf_img" keys, LiveVedioHeadBean items, or LiveVedioRoomBean
 * items. getCount reports Integer.MAX_VALUE, and getView maps each position back onto the chosen
 * list with a modulo, so the Gallery keeps scrolling and the items repeat.
 */
package com.callatra.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.LiveVedioHeadBean;
import com.callatra.bean.LiveVedioRoomBean;

import java.util.HashMap;
import java.util.List;

/**
 * 描述:直播banner
 **/
public class HomeGalleryAdapter extends BaseAdapter {
	private List<LiveVedioHeadBean> headBeans;
	private List<LiveVedioRoomBean> roomBeans;
	/**
	 * Checked before headBeans, which is checked before roomBeans. Each constructor sets only one
	 * of the three.
	 */
	List<HashMap<String, String>> bannerMaps;
	Context context;

	public HomeGalleryAdapter(Context context2,
			List<HashMap<String, String>> bannerMaps) {
		context = context2;
		this.bannerMaps = bannerMaps;
	}

	public HomeGalleryAdapter(FragmentActivity live_Channel_Activity, List<LiveVedioHeadBean> responseText) {
		context = live_Channel_Activity;
		headBeans = responseText;
	}

	public HomeGalleryAdapter(List<LiveVedioRoomBean> responseText, Context context2) {
		roomBeans = responseText;
		context = context2;
	}

	public final class ViewHolder {
		ImageView imageView;
		ImageView backgroundView;
	}

	@Override
	public int getCount() {
		// Positions run far beyond the list size and getView wraps them. For example, position 7
		// with 3 banners shows banner 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// Banner maps use a separate goods layout. Both layouts must contain iv_gallay_item
			// and iv_gallay_item_bg.
			if (bannerMaps == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_homepage_gallay, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_homepage_gallay_goods, null);
			}
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_gallay_item);
			viewHolder.backgroundView = (ImageView) convertView.findViewById(R.id.iv_gallay_item_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DisplayImageOptions options;
		if (bannerMaps == null) {
			if (headBeans==null) {
				// Head and room items show the live_yjy_icon drawable while loading, for an empty
				// URL and on failure, and their images are cached in memory and on disk.
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.live_yjy_icon)
						.showImageForEmptyUri(R.drawable.live_yjy_icon)
						.showImageOnFail(R.drawable.live_yjy_icon)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();
				// roomBeans (and headBeans below) may be empty. Then no image is requested,
				// as with the banners.
				if (roomBeans.size() > 0) {
					ImageLoader.getInstance().displayImage(roomBeans.get(position%roomBeans.size()).bg_img_url, viewHolder.backgroundView, options);
					ImageLoader.getInstance().displayImage(roomBeans.get(position%roomBeans.size()).bf_img_url, viewHolder.imageView, options);
				}
			}else{
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.live_yjy_icon)
						.showImageForEmptyUri(R.drawable.live_yjy_icon)
						.showImageOnFail(R.drawable.live_yjy_icon)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();
				if (headBeans.size() > 0) {
					ImageLoader.getInstance().displayImage(headBeans.get(position%headBeans.size()).bg_img_url, viewHolder.backgroundView, options);
					ImageLoader.getInstance().displayImage(headBeans.get(position%headBeans.size()).bf_img_url, viewHolder.imageView, options);
				}
			}
		} else {
			// Banner maps get null instead of placeholder images and keep only the memory and disk
			// caching.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(null).showImageForEmptyUri(null)
					.showImageOnFail(null).cacheInMemory(true).cacheOnDisc(true)
					.build();
			if (bannerMaps.size() > 0) {
				ImageLoader.getInstance().displayImage(
						bannerMaps.get(position % bannerMaps.size()).get(
								"bg_img"), viewHolder.backgroundView, options);
				ImageLoader.getInstance().displayImage(
						bannerMaps.get(position % bannerMaps.size()).get(
								"bf_img"), viewHolder.imageView, options);
			}
		}
		// Set on every bind so each item fills the Gallery in both directions. The item was
		// inflated without a parent, so the root layout params from its XML are not applied.
		convertView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return convertView;
	}
}
