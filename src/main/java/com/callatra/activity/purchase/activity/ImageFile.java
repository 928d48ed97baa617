/*
 * Queries the media store for every image path and groups the paths by parent directory into
 * counts. The folders are then listed as name plus count. folders holds the full paths in the same
 * order as the labels, so a tapped position maps back to its path. The tapped folder goes on in a
 * copy of this screen's intent, so extras from the review screen travel on to the picker.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.R;
import com.callatra.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's photo folders, with their counts; a folder opens its photos in ShowAllPhoto. */
public class ImageFile extends BaseActivity {
	private final List<String> folders = new ArrayList<String>();

	@Override
	public void initData() {
		setContentView(R.layout.activity_image_file);
		setTitleText("选择相册");
	}

	/** Folder path to the number of photos in it, from the media store. */
	static Map<String, Integer> photoFolders(android.content.Context context) {
		// A LinkedHashMap keeps folders in the order they are first met. Since rows come newest
		// first, the folder holding the latest photo is listed first.
		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty map, which shows as the no-photos text.
		if (cursor == null) {
			return result;
		}
		while (cursor.moveToNext()) {
			// Counts by parent directory: paths a/x.jpg, a/y.jpg and b/z.jpg give a=2 and b=1.
			String parent = new File(cursor.getString(0)).getParent();
			Integer count = result.get(parent);
			result.put(parent, count == null ? 1 : count + 1);
		}
		cursor.close();
		return result;
	}

	@Override
	public void initViews() {
		List<String> labels = new ArrayList<String>();
		for (Map.Entry<String, Integer> folder : photoFolders(context).entrySet()) {
			folders.add(folder.getKey());
			labels.add(new File(folder.getKey()).getName() + " (" + folder.getValue() + ")");
		}
		ListView listView = (ListView) findViewById(R.id.lv_image_file);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		((TextView) findViewById(R.id.tv_image_file_empty)).setText(labels.isEmpty() ? "没有找到照片" : "");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies this intent so extras set by earlier screens still reach ShowAllPhoto.
				// This screen finishes so back does not return to it.
				Intent intent = new Intent(getIntent());
				intent.setClass(context, ShowAllPhoto.class);
				intent.putExtra("folder", folders.get(position));
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
