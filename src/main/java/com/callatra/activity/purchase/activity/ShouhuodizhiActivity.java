/*
 * Shows the signed-in user's saved delivery addresses, loaded from the shop server, and lets the
 * user pick one as the default, which is then handed back to the screen that opened this one.
 * initData lays out the screen and starts the list request. The list handler fills addressList and
 * builds the adapter, and the item-click path relies on both being in place. Tapping a row sends a
 * save-default request, then marks that row locally and returns it with result code 2. A
 * "refreshlist" event reloads the list and sets action, so a later load that finds exactly one
 * address returns it at once.
 */
package com.callatra.activity.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.activity.purchase.beans.ShouhuodizhiBean;
import com.callatra.common.ClickUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ShouhuodizhiActivity extends BaseActivity{
	
	/**
	 * Replaced by a new list on each successful load rather than refilled, so any outside
	 * reference to an older list goes stale; the click and default handlers index into it by list
	 * position.
	 */
	public List<ShouhuodizhiBean> addressList;
	public ListView listView;
	public TextView addAddressView;
	/**
	 * Starts as an empty bean in initData and is overwritten with the bean read back in
	 * onActivityResult.
	 */
	public ShouhuodizhiBean selectedAddress;
	/**
	 * Null until the first successful list load; the save-default handler calls
	 * notifyDataSetChanged on it.
	 */
	public BaseListAdapter<ShouhuodizhiBean> adapter;
	/**
	 * Empty by default; once it holds "refreshlist", any load that returns a single address
	 * finishes this screen with that address.
	 */
	public  String action="";
	
	@Override
    public void initData() {
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.activity_shouhuoaddress);
		setTitleText("收货地址");
		listView =(ListView) findViewById(R.id.shouhuolist);
		selectedAddress = new ShouhuodizhiBean();
		addressList = new ArrayList<ShouhuodizhiBean>();
		addAddressView = (TextView) findViewById(R.id.address_tv);
		addAddressView.setOnClickListener(addClickListener);
		// Fires the address-list request now; results arrive later in the callback, so the list
		// stays empty until then.
		initLoadingDialog();
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rapid repeat taps are dropped, so one tap sends at most one save-default
				// request.
				if(ClickUtil.isFastClick())
					return;
				// Rows exist only for positions 0 to size - 1, so with 3 addresses position 3 is
				// past the data and sends no request.
				if (!(addressList.size() == position)) { // 根据position的位置判断是否应以添加按钮的点击设定
					String  addr_id= addressList.get(position).getAddr_id();
					setDefaultAddress(addr_id,position);
				}
				
			}
	});		
		

	}
	
	/**
	 * 设置默认地址
	 */
	protected void setDefaultAddress(String addr_id, final int position) {
        // The user id comes from stored preferences and is sent as an empty string when none is
        // stored.
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
        params.put("addr_id", addr_id);
        HttpUtil.sendRequest(context, "http://shop.example:8000/Address/saveDefault", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object result) {
                String t =(String) result;
                handleResponse(t);
            }
           void handleResponse(String response){
        	   super.onSuccess(response);
        	   // The loading indicator shows only while the reply is parsed and is cleared in the
        	   // finally block.
        	   showLoading();
        	   try{
        		   JSONObject o=new JSONObject(response);
        		   if (o.optString("code").equals("200")) {
        			   // Every flag is cleared before the chosen row is set to "1", so the local
        			   // list shows exactly one default, matching what the server just saved.
        			   for (int i = 0; i < addressList.size(); i++) {
                           addressList.get(i).setIs_default("0");
        			}
        			   addressList.get(position).setIs_default("1");
        			   adapter.notifyDataSetChanged();
                      Intent intent2=new Intent(ShouhuodizhiActivity.this.getApplicationContext(),QuenRenDingDanActivity.class);
                      Bundle bundle=new Bundle();
                      bundle.putSerializable("shouhuodizhiBean", addressList.get(position));
                      intent2.putExtras(bundle);
                      // Result code 2 carries the chosen bean under "shouhuodizhiBean" back to the
                      // caller, and finish closes this screen.
                      ShouhuodizhiActivity.this.setResult(2, intent2);
                      finish();
        		   }else{
        			   showToast(o.optString("message"));
        		   }
        	   }catch(Exception e){
        		   showToast("设置默认地址失败");
        		   
        	   }finally{
        		   hideLoading();
        	   }
           }
           @Override
           public void onFailure(Throwable t, int errorNo, String strMsg) {
               super.onFailure(t, errorNo, strMsg);
               showToast(strMsg);
               hideLoading();
           }
       });
		
	}
	private void initLoadingDialog() {
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
        params.put("mobile", SharedPrefsHelper.getStringOrEmpty("mobile", context));
        // The indicator is hidden in both the finally block and onFailure, so it clears whether
        // the request succeeds or fails.
        showLoading();
        HttpUtil.sendRequest(context, "http://shop.example:8000/Address/getList", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object result) {
                String t =(String) result;
                handleResponse(t);
            }
            
           void handleResponse(String response){
        	    super.onSuccess(response);
        	   try {
        		   JSONObject o =new JSONObject(response);
        		   String code = o.optString("code");
        		   if (code.equals("200")) {
        			   Gson gson =new Gson();
        			   addressList.clear();
        			   // Gson reads the "data" field as a JSON array of beans; this new list
        			   // replaces the one cleared just above.
        			   addressList =gson.fromJson(o.optString("data"), new TypeToken<List<ShouhuodizhiBean>>(){}.getType());
        			   // For example, after a refresh the server returns one address, and it is
        			   // sent straight back to the caller; the adapter below is still built before
        			   // the screen closes.
        			   if (addressList.size()==1 && action.equals("refreshlist")){
        				   Intent intent2=new Intent(ShouhuodizhiActivity.this.getApplicationContext(),QuenRenDingDanActivity.class);
        	               Bundle bundle=new Bundle();
        	               bundle.putSerializable("shouhuodizhiBean", addressList.get(0));
        	               intent2.putExtras(bundle);
        	               ShouhuodizhiActivity.this.setResult(2, intent2);
        	               finish();
        			   }
                    // A new adapter is built on each load and bound to the newly parsed list.
                    adapter = new BaseListAdapter<ShouhuodizhiBean>(addressList,context,R.layout.activity_shouhuodizhi) {
                    @Override
                    protected void convert(CommonViewHolder viewHolder, final ShouhuodizhiBean item,int position) {
                    	// Default entries use the r2 block and its textV ids, and other entries
                    	// use r1 and its textView ids; 8 is View.GONE and 0 is View.VISIBLE. A
                    	// flag other than "0" or "1" leaves both blocks as the recycled view had
                    	// them.
                    	if (item.getIs_default().equals("1")) {
                    		viewHolder.findView(R.id.r1).setVisibility(8);
                    		viewHolder.findView(R.id.r2).setVisibility(0);
                    		viewHolder.setText2(R.id.textV1, item.getAddr_name());
                            viewHolder.setText2(R.id.textV3, ClickUtil.formatMobile( item.getAddr_mobile()));
                            viewHolder.setText2(R.id.textV2, item.getAddr_province()+item.getAddr_detail());//地址
                           
						}else if (item.getIs_default().equals("0")) {
							viewHolder.findView(R.id.r1).setVisibility(0);
							viewHolder.findView(R.id.r2).setVisibility(8);
							 viewHolder.setText2(R.id.textView1, item.getAddr_name());
						        viewHolder.setText2(R.id.textView3, ClickUtil.formatMobile( item.getAddr_mobile()));
						        viewHolder.setText2(R.id.textView2, item.getAddr_province()+item.getAddr_detail());//地址
						}
                       
                        // There are four touch targets, two in each layout block. Each opens the
                        // edit screen with this row's bean and is_edit "1", under request code 1.
                        RelativeLayout  rl=(RelativeLayout) viewHolder.findView(R.id.relativeLayout1);
                        rl.setOnClickListener(new View.OnClickListener() { 
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(ShouhuodizhiActivity.this.getApplicationContext(),TianjiashouhuodizhiActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("ShouhuodizhiBean", item);
                                intent.putExtras(bundle);
                                intent.putExtra("is_edit", "1");
                                startActivityForResult(intent, 1);
                            } 
                        });
                        
                        ImageView imageView1=(ImageView) viewHolder.findView(R.id.imageView1);
                        imageView1.setOnClickListener(new View.OnClickListener() { 
                            @Override
                            public void onClick(View v) {
                            	 Intent intent =new Intent(ShouhuodizhiActivity.this.getApplicationContext(),TianjiashouhuodizhiActivity.class);
                                 Bundle bundle=new Bundle();
                                 bundle.putSerializable("ShouhuodizhiBean", item);
                                 intent.putExtra("is_edit", "1");
                                 intent.putExtras(bundle);
                                 startActivityForResult(intent, 1);
                            } 
                        });
                        
                        RelativeLayout  hl=(RelativeLayout) viewHolder.findView(R.id.rela1);
                        hl.setOnClickListener(new View.OnClickListener() { 
                            @Override
                            public void onClick(View v) {
                            	 Intent intent =new Intent(ShouhuodizhiActivity.this.getApplicationContext(),TianjiashouhuodizhiActivity.class);
                                 Bundle bundle=new Bundle();
                                 bundle.putSerializable("ShouhuodizhiBean", item);
                                 intent.putExtra("is_edit", "1");
                                 intent.putExtras(bundle);
                                 startActivityForResult(intent, 1);
                            } 
                        }); 
                        
                        ImageView imageV1=(ImageView) viewHolder.findView(R.id.imageV1);
                        imageV1.setOnClickListener(new View.OnClickListener() { 
                            @Override
                            public void onClick(View v) {
                            	 Intent intent =new Intent(ShouhuodizhiActivity.this.getApplicationContext(),TianjiashouhuodizhiActivity.class);
                                 Bundle bundle=new Bundle();
                                 bundle.putSerializable("ShouhuodizhiBean", item);
                                 intent.putExtras(bundle);
                                 intent.putExtra("is_edit", "1");
                                 startActivityForResult(intent, 1);
                            } 
                        });
                        
                    }
                };
                listView.setAdapter(adapter); 
        		   }
        	   } catch (Exception e) {
        		   // The parse can fail after the list was reassigned to null, so an empty list is
        		   // restored to keep later size checks from throwing.
        		   if (addressList == null) {
        			   addressList = new ArrayList<ShouhuodizhiBean>();
        		   }
        		   // The error toast is shown even when no list was replaced.
        		   showToast("获取地址列表失败");
				
			}
        	 finally{
        		 hideLoading();
        	 }
           }
           @Override
           public void onFailure(Throwable t, int errorNo, String strMsg) {
               super.onFailure(t, errorNo, strMsg);
               // A network failure only clears the indicator; no message is shown and the current
               // list stays.
               hideLoading();
           }
       });
        
	}
	
	 /**
	  * The add button opens the same edit screen with is_edit "0" and no bean, so it starts empty;
	  * it uses request code 1, the same as the edit path.
	  */
	 View.OnClickListener addClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.address_tv:
	                Intent intent=new Intent(ShouhuodizhiActivity.this.getApplicationContext(),TianjiashouhuodizhiActivity.class);
	                intent.putExtra("is_edit", "0");
	                startActivityForResult(intent, 1);
	                break;
	            default:
	                break;
	            }
	        }
	    };

	@Override
	public void initViews() {
		
	}

	@Override
	public void initListeners() {
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the launched screen returns no Intent there is nothing to read, so this returns
		// early.
		if (data ==null) {
			return;
		}
		switch (requestCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			// The bean is read under the same "shouhuodizhiBean" key that this screen uses when it
			// returns its own result.
			ShouhuodizhiBean myAddress = (ShouhuodizhiBean) bundle.getSerializable("shouhuodizhiBean");
			selectedAddress=myAddress;

			break;

		default:
			break;
		}
	}
	
	@Override
    public void onEventMainThread(String event) {
      // Only the exact "refreshlist" string reloads the list; other events are ignored.
      if (event.equals("refreshlist")) {
    	  initLoadingDialog();
    	  // This flag stays set for the rest of this screen's life, so every later load that finds
    	  // one address will close the screen.
    	  action="refreshlist";
      }
	}
	
}
