/*
 * Loads every answer, note and favourite row from the device database when the screen is built and
 * shows their counts. On the button click it posts each kind as one JSON array in its own request.
 * The three requests run at the same time and share the uploadsLeft counter: each success counts
 * down, and the first failure stops the rest. Rows are copied and the screen closed only when all
 * three have succeeded. The device database helper is closed either by the callback that ends the
 * migration or by onDestroy, depending on whether uploads are still in flight.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.net.ApiUrls;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据迁移: moves the records made on this device before logging in (the shared database
 * politics_self) to the account: answers, notes and favourites go to the server through the
 * post_batch sync calls, then into the account's own database, and leave the shared one.
 */
public class DataMigrationActivity extends BaseActivity {
	/** The database of this device's records made without an account. */
	private static final String DEVICE_DATABASE_NAME = "politics_self";
	private TextView infoText;
	private Button migrateButton;
	/**
	 * Opened in initViews and kept open until the migration ends or the screen is destroyed.
	 * failed and onDestroy each check the other's state so that the helper still gets closed when
	 * the screen goes away mid-upload.
	 */
	private DaoSession deviceSession;
	private DaoMaster.DevOpenHelper deviceHelper;
	/**
	 * Set by onDestroy so that a failure arriving after the screen is gone still closes the device
	 * database.
	 */
	private boolean destroyed;
	/**
	 * Read once in initViews; these same lists are both uploaded and later inserted into the
	 * account database.
	 */
	private List<AnsweredQuestionBean> answers;
	private List<NotesBean> notes;
	private List<FavoritesBean> favorites;
	/**
	 * Requests still to succeed: 3 while uploading, counted down on each success, 0 before any
	 * upload or once all succeeded, -1 after a failure.
	 */
	private int uploadsLeft;

	@Override
	public void initData() {
		setTitle(R.string.data_migration_title);
		setContentView(R.layout.activity_data_migration);
	}

	@Override
	public void initViews() {
		infoText = (TextView) findViewById(R.id.tv_migration_info);
		migrateButton = (Button) findViewById(R.id.bt_migrate);
		deviceHelper = new DaoMaster.DevOpenHelper(context, DEVICE_DATABASE_NAME, null);
		deviceSession = new DaoMaster(deviceHelper.getWritableDatabase()).newSession();
		answers = deviceSession.getAnsweredQuestionBeanDao().loadAll();
		notes = deviceSession.getNotesBeanDao().loadAll();
		favorites = deviceSession.getFavoritesBeanDao().loadAll();
		// The format string receives three arguments: answers, then notes, then favourites.
		infoText.setText(getString(R.string.data_migration_info, answers.size(), notes.size(), favorites.size()));
	}

	@Override
	public void initListeners() {
		migrateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				migrate();
			}
		});
	}

	/**
	 * 上传本机记录到当前账号
	 */
	protected void migrate() {
		showLoadingMessage(getString(R.string.data_migration_running));
		// Set before any request is sent, so a callback that arrives early already sees the full
		// count.
		uploadsLeft = 3;
		JSONArray answerArray = new JSONArray();
		JSONArray noteArray = new JSONArray();
		JSONArray favoriteArray = new JSONArray();
		try {
			for (AnsweredQuestionBean answer : answers) {
				answerArray.put(new JSONObject().put("answer", answer.getAnswer())
						.put("question_id", answer.getQuestion_id()).put("is_right", answer.getIs_right()));
			}
			for (NotesBean note : notes) {
				noteArray.put(new JSONObject().put("question_id", note.getQuestion_id()).put("content", note.getContent()));
			}
			for (FavoritesBean favorite : favorites) {
				favoriteArray.put(new JSONObject().put("question_id", favorite.getQuestion_id()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each array is the value of its own parameter, e.g. two answers go as
		// answer=[{...},{...}]. Empty arrays are sent too, so the counter can still reach zero.
		upload(ApiUrls.postAnswerBatchUrl, "answer", answerArray);
		upload(ApiUrls.postNoteBatchUrl, "note", noteArray);
		upload(ApiUrls.postCollectionBatchUrl, "collection", favoriteArray);
	}

	private void upload(String url, String name, JSONArray records) {
		Map<String, String> params = new HashMap<String, String>();
		// The account is named by the user_id preference, or by "" when it is missing.
		params.put("user_id", SharedPrefsHelper.getStringPref("user_id", context, ""));
		params.put(name, records.toString());
		HttpUtil.post(context, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String url) {
				try {
					// Only code "200" counts as success; any other code, or a body that is not
					// JSON, falls through to failed().
					if (new JSONObject(response).optString("code").equals("200")) {
						uploaded();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				failed();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String url) {
				failed();
			}
		});
	}

	private void failed() {
		// Only the first failure reports. It sets the counter to -1, so later failures and
		// successes of the other requests return without effect.
		if (uploadsLeft > 0) {
			uploadsLeft = -1;
			// onDestroy leaves the database open while uploads are in flight, so it is closed
			// here.
			if (destroyed) {
				deviceHelper.close();
			}
			hideLoading();
			showToastRes(R.string.data_migration_failed);
		}
	}

	/**
	 * 三项都上传成功后，记录移入账号的数据库
	 */
	private void uploaded() {
		// Trace: the counter starts at 3. The first success makes it 2 and returns, the second
		// makes it 1, and the third makes it 0 and goes on. After a failure the counter is -1, so
		// every success returns at once.
		if (uploadsLeft <= 0 || --uploadsLeft > 0) {
			return;
		}
		// Without login_database_uid the account uses the shared database itself: nothing to move.
		if (!SharedPrefsHelper.getStringPref("login_database_uid", context, "").equals("")) {
			// Wrong-answer rows are not uploaded, but they are moved together with the rest.
			DaoSession accountSession = ProjectApp.getDaoSession(context);
			List<WrongBean> wrongs = deviceSession.getWrongBeanDao().loadAll();
			// insertOrReplace means an account row with the same key is replaced by the device's
			// copy.
			accountSession.getAnsweredQuestionBeanDao().insertOrReplaceInTx(answers);
			accountSession.getWrongBeanDao().insertOrReplaceInTx(wrongs);
			accountSession.getNotesBeanDao().insertOrReplaceInTx(notes);
			accountSession.getFavoritesBeanDao().insertOrReplaceInTx(favorites);
			// The device rows are deleted only after all four inserts, so none is removed before
			// its copy exists.
			deviceSession.getAnsweredQuestionBeanDao().deleteAll();
			deviceSession.getWrongBeanDao().deleteAll();
			deviceSession.getNotesBeanDao().deleteAll();
			deviceSession.getFavoritesBeanDao().deleteAll();
		}
		deviceHelper.close();
		hideLoading();
		showToastRes(R.string.data_migration_done);
		// Posts these event strings so that subscribers matching them can reload with the moved
		// data.
		EventBus.getDefault().post("QuestionSubjectFragment");
		EventBus.getDefault().post("PersonalCenterFragment");
		finish();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// With no upload in flight (before migrate, after a failure or after completion) the
		// database is closed now. Otherwise the pending failed call closes it.
		if (uploadsLeft <= 0) {
			deviceHelper.close();
		}
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(String msg) {
	}
}
