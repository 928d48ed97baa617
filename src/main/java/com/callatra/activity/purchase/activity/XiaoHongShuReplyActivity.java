/*
 * Builds five star views and a photo grid that reads the static SelectedPhotos list, then uploads
 * the rating, the text and the chosen photo files. star is shared by the star views, showStars and
 * the upload; each star view sets it to its own 1-based value. A code 200 answer posts the
 * "shuaxin" event, opens the thanks screen and finishes this one. Any other answer, or a failure,
 * shows a toast and keeps the screen.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.util.PhotoLimits;
import com.callatra.activity.purchase.util.SelectedPhotos;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.io.File;

import de.greenrobot.event.EventBus;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Review of an order (extras order_id, goods_id, order_time, imgurl): one to five stars, a text and
 * up to PhotoLimits.maxCount photos (chosen in ImageFile/ShowAllPhoto, looked at in GalleryActivity),
 * posted to GoodsComment/post; then the thanks screen, and the order list reloads.
 */
public class XiaoHongShuReplyActivity extends BaseActivity {
	/**
	 * The rating starts at five stars until a star is tapped.
	 */
	int star = 5;
	private LinearLayout starLayout;
	private EditText contentEdit;
	private PhotoAdapter photoAdapter;

	@Override
	public void initData() {
		setContentView(R.layout.activity_xiaohongshu_reply);
		setTitleText("评价");
	}

	@Override
	public void initViews() {
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgurl"), (ImageView) findViewById(R.id.iv_reply_goods));
		starLayout = (LinearLayout) findViewById(R.id.ll_reply_stars);
		contentEdit = (EditText) findViewById(R.id.et_reply_content);
		for (int i = 0; i < 5; i++) {
			// Copied to a per-iteration final so each listener keeps its own value: the third view
			// sets 3.
			final int value = i + 1;
			ImageView starView = new ImageView(context);
			starView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					star = value;
					showStars();
				}
			});
			starLayout.addView(starView, new LinearLayout.LayoutParams(60, 60));
		}
		showStars();
		photoAdapter = new PhotoAdapter();
		((GridView) findViewById(R.id.gv_reply_photos)).setAdapter(photoAdapter);
	}

	private void showStars() {
		for (int i = 0; i < starLayout.getChildCount(); i++) {
			// Views before the rating are filled: with star 3, views 0 to 2 are filled and 3 and 4
			// are empty.
			starLayout.getChildAt(i).setBackgroundResource(i < star ? R.drawable.xing : R.drawable.kongxing);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The photo screens change SelectedPhotos while this screen is in the background, so the
		// grid is redrawn from it on every return.
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void initListeners() {
		((GridView) findViewById(R.id.gv_reply_photos)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This screen's extras are carried on, so order_id and the others come back when
				// the picker reopens this screen.
				Intent intent = new Intent(getIntent());
				// The cell just past the chosen photos is the add cell. It only exists while there
				// is room, so a full list has no such position.
				if (position == SelectedPhotos.selectedImages.size()) {
					intent.setClass(context, ImageFile.class);
				} else {
					intent.setClass(context, GalleryActivity.class);
					// Any other cell opens the gallery at the tapped photo's index.
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
				}
				startActivity(intent);
			}
		});
		findViewById(R.id.tv_reply_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is blank after trimming is refused; stars and photos are optional.
				if (contentEdit.getText().toString().trim().equals("")) {
					showToast("请填写评价内容");
					return;
				}
				postComment();
			}
		});
	}

	private void postComment() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
		params.put("order_id", getIntent().getStringExtra("order_id"));
		params.put("goods_id", getIntent().getStringExtra("goods_id"));
		params.put("order_time", getIntent().getStringExtra("order_time"));
		params.put("star", star + "");
		params.put("content", contentEdit.getText().toString().trim());
		// Each photo is attached as a File under img0, img1 and so on, in selection order. If any
		// file cannot be attached, nothing is sent.
		try {
			for (int i = 0; i < SelectedPhotos.selectedImages.size(); i++) {
				params.put("img" + i, new File(SelectedPhotos.selectedImages.get(i).getImagePath()));
			}
		} catch (Exception e) {
			showToast("图片读取失败");
			return;
		}
		showLoading();
		HttpUtil.uploadFile(context, "http://store.example:8000/GoodsComment/post", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				hideLoading();
				try {
					JSONObject object = new JSONObject(response);
					// Only code 200 counts as success; otherwise the server's message field is
					// shown.
					if (object.optString("code").equals("200")) {
						// Posted before leaving, so subscribers can reload while this screen
						// finishes.
						EventBus.getDefault().post("shuaxin");
						navigateTo(GanXieActivity.class);
						finish();
					} else {
						showToast(object.optString("message"));
					}
				} catch (Exception e) {
					showToast("评价失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				hideLoading();
				showToast("评价失败");
			}
		});
	}

	/** The chosen photos, then an "add" cell while there is room. */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int size = SelectedPhotos.selectedImages.size();
			// Adds one add cell while below maxCount, so 2 chosen photos give 3 cells. At maxCount
			// the add cell disappears.
			return size < PhotoLimits.maxCount ? size + 1 : size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(160, 160));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (position < SelectedPhotos.selectedImages.size()) {
				view.setImageBitmap(SelectedPhotos.selectedImages.get(position).getBitmap());
			} else {
				view.setImageResource(R.drawable.shop_add_photo);
			}
			return view;
		}
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
