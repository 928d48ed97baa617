/*
 * Shows the list of circle categories fetched from the server, with pull-to-refresh and an empty
 * view that offers retry. onCreateView finds the views, then starts a category sync, which writes
 * categories and their labels into the local DAO database, and sends the list request, whose
 * response is parsed with Gson into the adapter. The loading flag is shared by refresh, retry and
 * the broadcast receiver so that those paths skip a new list request while one is in flight. The
 * receiver is registered in onCreate and removed in onDestroy, and the error paths of both sync
 * requests broadcast the refresh action back to it.
 */
package com.example.psygarden.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.CircleCategoryAdapter;
import com.example.psygarden.bean.CircleCategoryListBean;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.example.psygarden.view.EmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryLableBean;
import com.callatra.bean.CircleCategoryLableBeanDao;
import com.callatra.bean.CircleSchoolBean;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for the list request, for the empty view's retry button and for the
 * pull-to-refresh layout.
 */
public class CircleChanceFragment extends BaseFragment implements ResponseListener, EmptyView.RetryListener, PtrHandler {

    private View rootView;
    private TextView titleView;
    private ImageView leftButton;
    private ListView listView;
    private PtrFrameLayout refreshLayout;
    private EmptyView emptyView;
    private CircleCategoryAdapter adapter;
    /**
     * Set true by loadData and cleared by both handleCircleList and onErrorResponse; onRetry,
     * onRefreshBegin and the receiver call loadData only while it is false.
     */
    private boolean loading;
    
    @Override
    public void onResponse(Object response, String cacheKey) {
        // The list request is expected to deliver its body as a String; the cast fails for any
        // other type.
        handleCircleList((String) response, cacheKey);
    }

    /**
     * One receiver is registered for both actions, so the single unregisterReceiver call in
     * onDestroy removes it for both.
     */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		
    	 IntentFilter filter = new IntentFilter("com.example.psygarden.ACTION_REFRESH_CIRCLE");
         CircleBroadcastHelper.getInstance(getActivity()).registerReceiver(receiver, filter);
         
         
         IntentFilter filter1 = new IntentFilter("com.example.psygarden.ACTION_MY_CIRCLE_DATA");
         CircleBroadcastHelper.getInstance(getActivity()).registerReceiver(receiver, filter1);
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		CircleBroadcastHelper.getInstance(getActivity()).unregisterReceiver(receiver);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadData, because the list handlers use refreshLayout,
        // emptyView and adapter; when the category table is empty, loadData also issues a second
        // category request after the one sent by loadCategories.
        rootView = inflater.inflate(R.layout.fragment_circle_chance, container, false);
        initViews();
        loadCategories();
        loadData();
        setListeners();
        return rootView;
    }

    private void loadCategories() {
    	 // On a failed sync the refresh action is broadcast, so the receiver still reloads the
    	 // list if no list request is pending.
    	 RequestManager.getInstance(getActivity()).addRequest(CircleRequests.requestUpdatedCategories("0", new ResponseListener() {
             @Override
             public void onResponse(Object response, String cacheKey) {
            	 handleCategoryResponse((String) response, cacheKey);
             }

             @Override
             public void onErrorResponse(VolleyError errorInfo, String cacheKey) {
            	  CircleBroadcastHelper.getInstance(getActivity()).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
             }

             // For code 1 it stores the server time, then upserts each category: any row with the
             // same id is deleted and a new one inserted, and labels matching the category id and
             // parent_cate are deleted and rebuilt from the "label" array. Example: category 5
             // with two labels leaves one category row 5 and two label rows with cate_id "5".
             public void handleCategoryResponse(String response, String cacheKey) {
                  
                  
                 try {
                     JSONObject object = new JSONObject(response);
                     
                     if (object.optInt("code") == 1) {
                    	 try {
							// A failure writing the time is ignored so the database update still
							// runs.
							SharedPrefsHelper.setStringPref("CIRCLE_CATEGORY_TIME",object.optString("time"),getActivity());
                    	 } catch (Exception e) {
                    		 
                    	 }
                        // The transaction is closed in the separate block after the catch, so rows
                        // written before a parsing exception are still marked successful and
                        // committed.
                        ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().beginTransaction();
                        JSONArray array = new JSONArray(object.optString("data"));
                        for(int i=0;i<array.length();i++){
                        	JSONObject object2 = array.optJSONObject(i);
                        	// Deleting first lets the insert below succeed when the id is already
                        	// stored.
                        	if (ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryBeanDao().load(object2.optLong("id"))!=null) {
                        		ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryBeanDao().deleteByKey(object2.optLong("id"));
                        	}
                        	// Removes the category's existing labels under the same parent_cate,
                        	// so labels absent from the new response do not survive.
                        	if (ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryLableBeanDao().queryBuilder().where(CircleCategoryLableBeanDao.Properties.Cate_id.eq(object2.optLong("id")), CircleCategoryLableBeanDao.Properties.Parent_cate.eq(object2.optString("parent_cate"))) != null) {
                        		ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryLableBeanDao().queryBuilder().where(CircleCategoryLableBeanDao.Properties.Cate_id.eq(object2.optLong("id")), CircleCategoryLableBeanDao.Properties.Parent_cate.eq(object2.optString("parent_cate"))).buildDelete().executeDeleteWithoutDetachingEntities();
                        	}
                        	// The last two constructor values are fixed as "0" and false for every
                        	// category written here.
                        	ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryBeanDao().insert(new CircleCategoryBean(object2.optLong("id"), 
                        			object2.optString("cover"),
                        			object2.optString("description"), 
                        			object2.optString("name"), 
                        			object2.optString("parent_cate"), 
                        			object2.optString("province_id"), 
                        			object2.optString("school_id"), 
                        			object2.optString("sort"), 
                        			object2.optString("status"), 
                        			"0",
                        			false
                        			));
                        	
                        	// optJSONArray yields null when "label" is missing or not an array,
                        	// and then no labels are inserted.
                        	JSONArray labelarray = object2.optJSONArray("label");
                        	if (labelarray != null) {
                        		for(int k=0;k<labelarray.length();k++){
                        			// Each label's cate_id is the category id as a string, the
                        			// same value the delete query above matches.
                        			ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryLableBeanDao().insert(new CircleCategoryLableBean(labelarray.optJSONObject(k).optLong("id"), 
                        					labelarray.optJSONObject(k).optString("name"), 
                        					object2.optLong("id")+"", 
                        					object2.optString("parent_cate"), 
                        					false));
                        		}
							}
                        	
                        }
                       
					}
                 } catch (Exception e) {
					e.printStackTrace();
				}
                 try {
					ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().setTransactionSuccessful();
					ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().endTransaction();
				} catch (Exception e) {
					
				}
                 
                 // Counts are read after the transaction ends, so they reflect the committed table
                 // sizes.
                 LogUtil.e("所有分类", ""+ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryBeanDao().count());
                 LogUtil.e("所有分类标签", ""+ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleCategoryLableBeanDao().count());
             }
         }));
		
	}

	/**
	 * Syncs schools with the same delete-then-insert pattern as categories, then broadcasts the
	 * refresh action after both a finished response and a failed one.
	 */
	protected void loadSchools() {
		 RequestManager.getInstance(getActivity()).addRequest(CircleRequests.requestMySchool("0", new ResponseListener() {
             @Override
             public void onResponse(Object response, String cacheKey) {
                 handleSchoolResponse((String) response, cacheKey);
             }

             @Override
             public void onErrorResponse(VolleyError errorInfo, String cacheKey) {
               LogUtil.e("学校", "onErrorResponse");
               CircleBroadcastHelper.getInstance(getActivity()).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
             }

             public void handleSchoolResponse(String response, String cacheKey) {
            	 LogUtil.e("学校", response+cacheKey);

            	 try {  
                     JSONObject object = new JSONObject(response);  
                     if (object.optInt("code") == 1) {  
                    	 // This write is not guarded separately, so an exception here skips the
                    	 // whole database update through the outer catch.
                    	 SharedPrefsHelper.setStringPref("CIRCLE_SCHOOL_TIME", object.optString("time"), getActivity());
                    	 
                    	 
                         ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().beginTransaction();
                         JSONArray array = new JSONArray(object.optString("data"));  
                         for(int i=0;i<array.length();i++){  
                             JSONObject object2 = array.optJSONObject(i);  
                             if (ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleSchoolBeanDao().load(object2.optLong("id")) != null) {
                            	 ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleSchoolBeanDao().deleteByKey(object2.optLong("id"));
							}
                          
                             ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleSchoolBeanDao().insert(new CircleSchoolBean(object2.optLong("id"), 
                             														object2.optString("name"), 
                             														object2.optString("province_id"), 
                             														object2.optString("type"),
                             														object2.optString("status"), 
                             														object2.optString("updated"))); 
                           } 
 					} 
                 } catch (Exception e) { 
                     e.printStackTrace();  
                 }
                 try {
					ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().setTransactionSuccessful();
					ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getDatabase().endTransaction();
				} catch (Exception e) {
					
				}
                 
                 LogUtil.e("学校", ""+ProjectApp.getDaoSession(CircleChanceFragment.this.getActivity()).getCircleSchoolBeanDao().count());
                 
                 // Sent even when code is not 1; the receiver then reloads the list unless loading
                 // is set.
                 CircleBroadcastHelper.getInstance(getActivity()).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
             }
         }));
	}

    @Override
    protected void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.include_title_center);
        leftButton = (ImageView) rootView.findViewById(R.id.include_btn_left);
        leftButton.setVisibility(View.INVISIBLE);
        
        listView = (ListView) rootView.findViewById(R.id.lv_circle_chance);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_chance);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_chance);
        emptyView.setRetryListener(this);
        // The ListView shows emptyView whenever the adapter is empty; the handlers also set its
        // visibility and state directly.
        listView.setEmptyView(emptyView);

        titleView.setText("圈子");
        
        adapter = new CircleCategoryAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loading = true;
        // Sends the list request for the stored user_id, or an empty id when none is stored; its
        // result arrives in onResponse or onErrorResponse of this fragment.
        RequestManager.getInstance(getActivity()).addRequest(CircleRequests.requestCategoryList(SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance()), "1", this));
        
        try {
			// The category sync runs only when no category is stored yet; an exception here is
			// swallowed, and the list request already sent is unaffected.
			if (ProjectApp.getDaoSession(getActivity()).getCircleCategoryBeanDao().count()<=0) {
				loadCategories();
				
			}
		} catch (Exception e) {
			
		}
        
    }

    @Override
    protected void setListeners() {
    }

    public void handleCircleList(String response, String cacheKey) {
        // The flag and the refresh indicator are reset before parsing, so a malformed response
        // cannot leave either stuck.
        loading = false;
        refreshLayout.refreshComplete();
        LogUtil.e("资格考试", response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("code").equals("1")) {
                emptyView.setVisibility(View.GONE);

                Gson gson = new Gson();
                // If "data" is missing, optJSONObject returns null and the resulting exception
                // lands in the catch below, leaving the adapter unchanged.
                List<CircleCategoryListBean> categoryBeans = gson.fromJson(object.optJSONObject("data").optString("top"),
                        new TypeToken<List<CircleCategoryListBean>>() {
                        }.getType());
                adapter.setCategories(categoryBeans);
                adapter.notifyDataSetChanged();
                if (null == categoryBeans || categoryBeans.size() == 0) {
                    emptyView.setState(EmptyView.ViewState.EMPTY);
                }
            } else {
                // A server-reported failure shows the FAILURE state and toasts the server's
                // message.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.ViewState.FAILURE);
                showToast(object.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onErrorResponse(VolleyError errorInfo, String cacheKey) {
        loading = false;
        refreshLayout.refreshComplete();
        // The failure state appears only when nothing is listed, so a failed refresh keeps the
        // categories already shown.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.ViewState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        emptyView.setState(EmptyView.ViewState.LOADING);
        // The LOADING state is shown even when a request is in flight; that request's handler then
        // replaces it.
        if (!loading) {
            loadData();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Returning true lets a pull start a refresh regardless of the list's scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // When a request is already in flight, the indicator stays until that request's handler
        // calls refreshComplete.
        if (!loading) {
            loadData();
        }
    }
    
  
    /**
     * The refresh action reloads the list unless a request is pending; the login action resets
     * both stored sync times to "0" and syncs categories again.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("tag", intent.getAction()+":tag");
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                    if (!loading) {
                        loadData();
                    }
                }else if (TextUtils.equals(action, "com.example.psygarden.ACTION_MY_CIRCLE_DATA")) {// 登陆
                	LogUtil.e("CircleChanceFragment", "登陆刷新圈子");
        			SharedPrefsHelper.setStringPref("CIRCLE_SCHOOL_TIME", "0", CircleChanceFragment.this.getActivity());
        			SharedPrefsHelper.setStringPref("CIRCLE_CATEGORY_TIME", "0", CircleChanceFragment.this.getActivity());
        			loadCategories();
        		}
            }
        }
    };
    
  //BACK按钮的监听
  	View.OnClickListener backClickListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			// Finishes the host activity when the title bar's left button is clicked; other view
  			// ids are ignored.
  			switch (v.getId()) {
  			case R.id.include_btn_left:
  				getActivity().finish();
  				break;
  			default:
  				break;
  			}
  		}
  	};
}
