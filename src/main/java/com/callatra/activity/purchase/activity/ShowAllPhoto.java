/*
 * Queries all image paths newest first, keeps those whose parent directory equals the folder extra
 * (or all of them when it is absent), and shows them in a grid. The chosen set lives in the static
 * SelectedPhotos.selectedImages list and is matched by path. That list is shared with the review
 * screen and the gallery. toggle keeps selectedCount equal to the list size and redraws the grid
 * and the done counter after each change. Both buttons forward a copy of this intent and finish
 * this screen.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.util.ImageItem;
import com.callatra.activity.purchase.util.PhotoLimits;
import com.callatra.activity.purchase.util.SelectedPhotos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one folder (extra folder): a tap chooses or unchooses one, up to PhotoLimits.maxCount
 * in all; preview opens GalleryActivity (whose back returns here), done returns to the review.
 */
public class ShowAllPhoto extends BaseActivity {
	private final List<String> photos = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView doneButton;

	@Override
	public void initData() {
		setContentView(R.layout.activity_show_all_photo);
		setTitleText("选择图片");
	}

	@Override
	public void initViews() {
		String folder = getIntent().getStringExtra("folder");
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// A null folder extra keeps every photo. Otherwise a path matches only when its
				// parent equals the folder string exactly.
				if (folder == null || folder.equals(new File(path).getParent())) {
					photos.add(path);
				}
			}
			cursor.close();
		}
		doneButton = (TextView) findViewById(R.id.tv_show_all_done);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a passed-in ImageView, or else creates one; cells are 160 by 160 pixels.
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
				view.setLayoutParams(new android.widget.AbsListView.LayoutParams(160, 160));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(new ImageItem(photos.get(position)).getBitmap());
				// Chosen photos get a red background, which shows as a border through the 6-pixel
				// padding set below.
				view.setBackgroundColor(indexOf(photos.get(position)) >= 0 ? Color.RED : Color.TRANSPARENT);
				view.setPadding(6, 6, 6, 6);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gv_show_all);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});
		showCount();
	}

	/**
	 * Linear search by exact path, returning -1 when the path is not chosen. It is static because
	 * it reads only the shared static list.
	 */
	static int indexOf(String path) {
		for (int i = 0; i < SelectedPhotos.selectedImages.size(); i++) {
			if (SelectedPhotos.selectedImages.get(i).getImagePath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	void toggle(String path) {
		int index = indexOf(path);
		// A chosen photo can always be removed. A new photo is refused once the list already holds
		// maxCount items: the limit toast shows and nothing changes.
		if (index >= 0) {
			SelectedPhotos.selectedImages.remove(index);
		} else if (SelectedPhotos.selectedImages.size() >= PhotoLimits.maxCount) {
			showToast("最多选择" + PhotoLimits.maxCount + "张图片");
			return;
		} else {
			SelectedPhotos.selectedImages.add(new ImageItem(path));
		}
		// Keeps selectedCount equal to the list size for anything that reads the count.
		SelectedPhotos.selectedCount = SelectedPhotos.selectedImages.size();
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		doneButton.setText("完成(" + SelectedPhotos.selectedImages.size() + "/" + PhotoLimits.maxCount + ")");
	}

	@Override
	public void initListeners() {
		findViewById(R.id.tv_show_all_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview does nothing while no photo is chosen.
				if (SelectedPhotos.selectedImages.isEmpty()) {
					return;
				}
				Intent intent = new Intent(getIntent());
				intent.setClass(context, GalleryActivity.class);
				// The position extra is "2" here and "1" when the review screen opens the gallery.
				intent.putExtra("position", "2");
				startActivity(intent);
				finish();
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done reopens the review screen with the carried-over extras, and finishes this
				// picker so back does not land here.
				Intent intent = new Intent(getIntent());
				intent.setClass(context, XiaoHongShuReplyActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
