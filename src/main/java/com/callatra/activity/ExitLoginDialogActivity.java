/*
 * Shows a re-login message passed in the intent and pushes the signed-out account's locally stored
 * answers, notes and favorites to the server in three batch posts. initViews loads all three
 * tables from the DAO session and queues an upload for each non-empty table through the handler.
 * Tapping the button posts them again, clears the preferences while keeping a few device-wide
 * values, logs out of the IM service and opens LoginActivity. Each post that gets code 200 empties
 * its own table, and the back key is swallowed so it cannot dismiss the screen.
 */
package com.callatra.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitAnsweredQuestionBeanDao;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitFavoritesBeanDao;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.SubmitNotesBeanDao;
import com.callatra.common.LogUtil;
import com.callatra.interfaceclass.JPushTagAliasHelper;
import com.callatra.live.im.manager.IMManager;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitLoginDialogActivity extends BaseActivity{
	private Button loginButton;
	private TextView messageView;
	/**
	 * Both are filled in initLoadingDialog from the stored values just before the preferences are
	 * wiped, so they can be written back afterwards.
	 */
	public boolean isChooseTiku =false;
	public String questionNewTime;
	/**
	 * Snapshots loaded once in initViews; the handler and the button both read these same lists,
	 * so rows added to the tables later are not included.
	 */
	List<SubmitAnsweredQuestionBean> answeredQuestions;
	List<SubmitNotesBean> notes;
	List<SubmitFavoritesBean> favorites;
	/**
	 * Runs one upload per message code: 1 favorites, 2 notes, 3 answers. Because the handler is
	 * tied to the main thread, each upload starts only after the current setup work returns.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				uploadFavorites(favorites);
				break;
			case 2:
				uploadNotes(notes);
				break;
			case 3:
				uploadAnswers(answeredQuestions);
				break;

			default:
				break;
			}
		}
		
	};
	@Override
	public void initData() {
		// Together with onKeyDown, hiding the action bar and turning off swipe-back leaves the
		// button as the way to leave this screen.
		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_exit_login_dialog);				
	}

	@Override
	public void initListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {                
				
				// The uploads run before initLoadingDialog because each one reads user_id from the
				// preferences while building its parameters, and initLoadingDialog clears them.
				if(answeredQuestions.size()>0){					
					uploadAnswers(answeredQuestions);
				}
				
				if(notes.size()>0){
					uploadNotes(notes);					
				}
				if(favorites.size()>0){
					uploadFavorites(favorites);
				}
				initLoadingDialog();
				// Logout, navigation and finish come after the preference reset, so LoginActivity
				// starts from the cleared state.
				IMManager.logout(context,true);
				navigateTo(LoginActivity.class);
				finish();
			}
		});
		
	}

	@Override
	public void initViews() {
		loginButton = (Button) findViewById(R.id.btn_re_login);
		messageView = (TextView) findViewById(R.id.tv_message);
		messageView.setText(getIntent().getStringExtra("message"));

		// Reads every pending row from the three local tables; the three counts are then logged at
		// error level.
		answeredQuestions = ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().loadAll();
		notes = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
		favorites = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();
		LogUtil.e(activityName, answeredQuestions.size()+"");
		LogUtil.e(activityName, notes.size()+"");
		LogUtil.e(activityName, favorites.size()+"");


		EventBus.getDefault().post("huifuyuanzhuang");
		// Queued in the order answers, notes, favorites, so they are handled in that order; an
		// empty table sends no message and its upload does not run from here.
		if(answeredQuestions.size()>0){					
			handler.sendEmptyMessage(3);
		}

		if(notes.size()>0){
			handler.sendEmptyMessage(2);
		}
		if(favorites.size()>0){
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Clears the push alias, then wipes all preferences while keeping firststart,
	 * question_new_time, is_choose_tiku_117, notice_url and notice_new_time by reading them first
	 * and writing them back after the clear.
	 */
	public void initLoadingDialog(){
		JPushTagAliasHelper.setAlias(context, "");


		// If the key is absent, the fixed default string is kept and written back, so the key
		// exists after the reset.
		questionNewTime = SharedPrefsHelper.getString("question_new_time",context,"1475136853");

	    isChooseTiku = SharedPrefsHelper.getBoolean("is_choose_tiku_117", false,context);

		String notice_url = SharedPrefsHelper.getString("notice_url", this, "");
		long notice_new_time = SharedPrefsHelper.getLong("notice_new_time", this, 0l);

		boolean firstStart = SharedPrefsHelper.getBoolean("firststart", false, context);
		// Everything not read above is lost here, including user_id.
		SharedPrefsHelper.clear(context);
		SharedPrefsHelper.putBoolean("firststart", firstStart, context);
		SharedPrefsHelper.putString("question_new_time", questionNewTime,context);
		SharedPrefsHelper.putBoolean("is_choose_tiku_117", isChooseTiku, context);
	
		SharedPrefsHelper.putString("login_database_is_change", "1",context);// 退出登录后，数据库已更新数据 

		SharedPrefsHelper.putLong("notice_new_time",notice_new_time,this);

		SharedPrefsHelper.putString("notice_url",notice_url,this);

		// Posted after the preference writes, so any subscriber reacting to these strings reads
		// the reset values.
		EventBus.getDefault().post("QuestionYearFragment");
		EventBus.getDefault().post("QuestionSubjectFragment");
		EventBus.getDefault().post("PersonalCenterFragment");
		EventBus.getDefault().post("question_comment_new");
		EventBus.getDefault().post("circle_comment_new");
	}
	
	/**
	 * Overrides the base event hook with no action, so string events delivered here do nothing.
	 */
	@Override
	public void onEventMainThread(String str) {}


	/**
	 * Builds one JSON object per row holding only question_id, at the same index as the row; for
	 * two rows the collection parameter is a two-element array.
	 */
	private void uploadFavorites(List<SubmitFavoritesBean> list) {

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("question_id",list.get(i).getQuestion_id());
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}   
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getString("user_id", context));
		params.put("collection", jsonArray.toString());
		
		// The account's database: the reply can come after logout has switched databases.
		final SubmitFavoritesBeanDao favoritesDao = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao();
		HttpUtil.post(context, "http://api.example:8026/index.php/Operation/Collection/post_batch", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0, String url) {
				try {
					// Local copies are removed once the server has stored them.
					if (new JSONObject(arg0).optString("code").equals("200")) {
						favoritesDao.deleteAll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		},
				new Response.ErrorListener() {

					// A network failure leaves the local rows in place.
					@Override
					public void onErrorResponse(VolleyError arg0, String url) {
					}
				});
	}
	
	/**
	 * Same flow as uploadFavorites, but each object carries question_id and content and is sent
	 * under the note parameter to the note endpoint.
	 */
	private void uploadNotes(List<SubmitNotesBean> list) {

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("question_id", list.get(i).getQuestion_id());
				object.put("content", list.get(i).getContent());
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}   
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getString("user_id", context));
		params.put("note", jsonArray.toString());
		
		// Taken before the request for the same reason as in uploadFavorites.
		final SubmitNotesBeanDao notesDao = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao();
		HttpUtil.post(context, "http://api.example:8026/index.php/Operation/Note/post_batch", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0, String url) {
				try {
					// Local copies are removed once the server has stored them.
					if (new JSONObject(arg0).optString("code").equals("200")) {
						notesDao.deleteAll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0, String url) {
					}
				});
	}
	
	/**
	 * Each object holds answer, question_id and is_right, and the array is sent as the answer
	 * parameter.
	 */
	private void uploadAnswers(List<SubmitAnsweredQuestionBean> list) {

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = new JSONObject();
			try {

				object.put("answer", list.get(i).getAnswer());
				object.put("question_id", list.get(i).getQuestion_id());
				object.put("is_right", list.get(i).getIs_right());
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}   
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SharedPrefsHelper.getString("user_id", context));
		params.put("answer", jsonArray.toString());
		
		final SubmitAnsweredQuestionBeanDao answersDao = ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao();
		HttpUtil.post(context, "http://api.example:8026/index.php/Operation/Answer/post_batch", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0, String url) {
				try {
					JSONObject object = new JSONObject(arg0);
					// Unlike the other two uploads, a non-200 code shows the server's message to
					// the user; the rows are deleted only on 200.
					if (!object.optString("code").equals("200")) {
						showToast(object.optString("message"));
					} else {
						answersDao.deleteAll();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0, String url) {
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the screen open; other keys return false, which marks them
        // unhandled here without passing them to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return false;
    }
}
