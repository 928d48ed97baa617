/*
 * Shows the detail page of one goods item: it loads the user's service list, then the goods
 * detail, while the first page of comments loads at the same time. The service list only decides
 * whether the buy button shows the purchased label; both its success and error paths then call
 * loadGoodsDetail. That call fills the `goods` and `mealList` fields, which every purchase path
 * reads. showBuyPopup lets the user pick a set meal, recorded in pendingIndex and copied to
 * selectedIndex on confirm. The chosen meal then goes to order confirmation, or it is merged into
 * the cart list stored in preferences under "list", which also drives the cart badge.
 */
package com.callatra.activity.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.activity.MyCustomerServiceActivity;
import com.callatra.activity.ViewPagerActivity;
import com.callatra.activity.purchase.activity.AddCartActivity;
import com.callatra.activity.purchase.activity.PayGoodsActivity;
import com.callatra.activity.purchase.activity.QuenRenDingDanActivity;
import com.callatra.activity.purchase.beans.CommentList;
import com.callatra.activity.purchase.beans.CommodityEvaluationBean;
import com.callatra.activity.purchase.beans.GoodsBean;
import com.callatra.activity.purchase.beans.MealArray;
import com.callatra.activity.purchase.beans.ProductInfo;
import com.callatra.activity.purchase.beans.Tag;
import com.callatra.adapter.HomeGalleryAdapter;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.fragment.BaseFragment;
import com.callatra.fragment.FindFragment;
import com.callatra.gradview.NineGridTestLayout;
import com.callatra.net.HttpUtil;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.TagCloudLinkView;
import com.callatra.widget.TagCloudLinkViewTag2;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds view references, fetched beans and the meal-selection state that the network callbacks and
 * the popup listeners share; all of them run on the UI thread.
 */
public class GoodsFragment extends BaseFragment {
	
	/**
	 * Kept across onCreateView calls, so the layout is inflated, and initViews with its requests
	 * runs, only once per fragment instance.
	 */
	private volatile View rootView;
	/**
	 * Set meals from the goods detail; indexed by selectedIndex, pendingIndex and the popup tag
	 * index, so it must be loaded before the popup is used.
	 */
	List<MealArray> mealList;
	public List<CommentList> commentList;
	public TextView contentText;
	public TextView noContentText;
	public TextView titleText;
	public TextView moneyText;
	public TextView discountMoneyText;
	public LinearLayout contentLayout;
	
	public CommodityEvaluationBean evaluation;
	private Timer carouselTimer;
	public LinearLayout commentListLayout;
	public LinearLayout commentContainer;
	TextView allSayText;
	TextView goodRateText;
	TextView allCommentsText;
	RelativeLayout locationLayout;
	DetailGallery gallery;
	HomeGalleryAdapter imagePagerAdapter;
	/**
	 * The goods image URL list, handed to the full-screen viewer; it stays null until the goods
	 * detail has loaded.
	 */
	List<String> imageUrls;
	/**
	 * One map per image, with key bf_img holding the URL and bg_img left empty, as
	 * HomeGalleryAdapter reads them; its size also drives the gallery index label.
	 */
	List<HashMap<String, String>> imageItems;
	
	private TextView gallerySizeText;
	private TextView galleryIndexText;
	
	FindFragmentHandler uiHandler;
	TextView buyButton;
	public int  goodsCount;
	public TextView serviceButton;
	public TextView cartButton;
	public TextView joinCartButton;
	private RelativeLayout cartLayout;
	TextView cartBadge;
	PopupWindow popupWindow;
	TagCloudLinkView tagCloud;
	TagCloudLinkViewTag2 popupTagCloud;
	TextView ordersButton;
	TextView plusButton;
	TextView minusButton;
	TextView quantityText;
	TextView priceText;
	TextView descText;
	TextView saleText;
	ImageView productImage;
	
	TextView confirmButton;
	TextView closeButton;
	/**
	 * The JSON array string with the single item that the direct buy button sends to payment.
	 */
	public String goodsInfo = "";
	boolean addToCartMode = false;
	/**
	 * The committed set-meal index; the popup highlights this one when it opens.
	 */
	public int selectedIndex = 0;
	/**
	 * The tag last tapped in the popup; it is copied into selectedIndex only when the order or
	 * confirm button is pressed.
	 */
	public int pendingIndex = 0;
	/**
	 * The cart as read from preferences key "list"; it is rewritten there after every add.
	 */
	private List<ProductInfo> cartItems = new ArrayList<ProductInfo>();
	/**
	 * Holds exactly one ProductInfo after an order or confirm click; it is passed to order
	 * confirmation as a Serializable extra.
	 */
	List<ProductInfo> selectedProducts = new ArrayList<ProductInfo>();
	
	TextView originalPriceText;
	TextView postageText;
	
	TextView leftTab;
	TextView rightTab;
	View dividerView;
	String goodsId = "";
	/**
	 * Goods ids from the service list response, saved as a JSON array under mGetServiceList.
	 */
	private List<String> serviceGoodsIds = new ArrayList<String>();
	/**
	 * Compared with "0" only inside the service-list loop, for entries that do not match goodsId.
	 * It therefore has an effect only when the response holds at least one other goods.
	 */
	public String purchaseStatus;
	
	public GoodsFragment(String _goodsId,String purchaseStatus) {
		this.goodsId = _goodsId;
		this.purchaseStatus = purchaseStatus;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and initViews happen only on the first call; later calls reuse the same view
		// tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goods, null);
			initViews(rootView);
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned. Otherwise adding it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * The gallery starts at a large position (see the end of initViews), so a modulo maps
	 * positions back to images. With 5 images, position 607 gives 607 % 5 + 1, which shows "3/"
	 * next to "5". The size check avoids a modulo by zero before any image has loaded.
	 */
	AdapterView.OnItemSelectedListener gallerySelectedListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if(imageItems.size()>0){
				galleryIndexText.setText(position%imageItems.size()+1 +"/");
				gallerySizeText.setText(imageItems.size()+"");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> view) {

		}

	};
	/**
	 * Binds views, styles the hint text, starts the service-list and comment requests, and wires
	 * the click listeners.
	 */
	private void initViews(View vi) {
		allSayText = (TextView) vi.findViewById(R.id.all_say_tv);
		goodRateText = (TextView) vi.findViewById(R.id.tv_all_haoping);
		commentContainer = (LinearLayout) vi.findViewById(R.id.linear_pinglun);
		commentListLayout = (LinearLayout) vi.findViewById(R.id.list_linear);
		allCommentsText = (TextView) vi.findViewById(R.id.cat_all_tv);
		locationLayout = (RelativeLayout) vi.findViewById(R.id.rl_dingwei);
		dividerView = vi.findViewById(R.id.view6);
		 serviceButton = (TextView) vi.findViewById(R.id.textView3);
		 originalPriceText = (TextView) vi.findViewById(R.id.tv_zhekoujia);
		 postageText = (TextView) vi.findViewById(R.id.tv_youfei);
		 cartButton = (TextView) vi.findViewById(R.id.gouwuche);
		 cartLayout = (RelativeLayout) vi.findViewById(R.id.rl_gouwuche);
		 
		 joinCartButton = (TextView) vi.findViewById(R.id.tv_joincart);
		 titleText = (TextView) vi.findViewById(R.id.tv_title);
		 contentText = (TextView) vi.findViewById(R.id.tv_content);
		 moneyText = (TextView) vi.findViewById(R.id.tv_money);
		 discountMoneyText = (TextView) vi.findViewById(R.id.tv_money1);
		 contentLayout = (LinearLayout) vi.findViewById(R.id.line_content);
		 tagCloud = (TagCloudLinkView) vi.findViewById(R.id.test);
		 imageItems = new ArrayList<HashMap<String, String>>();
		 buyButton = (TextView) vi.findViewById(R.id.goumai);
		 noContentText = (TextView) vi.findViewById(R.id.no_content);
		gallery = (DetailGallery) vi.findViewById(R.id.detailGallery1);
		cartBadge = (TextView) vi.findViewById(R.id.view_BadgeView);
		gallerySizeText=(TextView) vi.findViewById(R.id.tv_gallery_size);
		galleryIndexText=(TextView) vi.findViewById(R.id.tv_gallery_indext);
		
		// The first three characters of the hint text get color_new at 12dp. setSpan throws if the
		// text is shorter than three characters.
		ColorStateList csl = getResources().getColorStateList(R.color.color_new); 
		SpannableStringBuilder styleBuider = new SpannableStringBuilder(noContentText.getText().toString());
	    styleBuider.setSpan(new TextAppearanceSpan(null, 0, ClickUtil.dpToPx(getActivity(), 12.0F), csl, null), 0, 3, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		noContentText.setText(styleBuider);
		
		// The service list chains into loadGoodsDetail; loadComments runs concurrently, and both
		// request paths call hideLoading.
		loadServiceList();
		loadComments();
		
		// Needs a loaded `goods`, because the cart screen receives its delivery freight and
		// threshold as extras.
		cartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!checkLogin()) {
					return;
				}
				if (goods == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), AddCartActivity.class);
				intent.putExtra("delivery_freight", goods.delivery_freight);
				intent.putExtra("delivery_data", goods.delivery_data);
				getActivity().startActivity(intent);
				
			}
		});
		
		
		serviceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!checkLogin()) {
					return;
				}
				openActivity(MyCustomerServiceActivity.class);
			}
		});
		
		// Mode 0 opens the popup with only the confirm button, which adds the chosen meal to the
		// cart.
		joinCartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!checkLogin()) {
					return;
				}
				if (goods == null) {
					return;
				}
				showBuyPopup(v,0);
				addToCartMode = false;
			}
		});
		
		// Both the comment link and the location row post the string event "jumpstr" on the
		// default EventBus, for a subscriber to act on.
		allCommentsText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				EventBus.getDefault().post("jumpstr");
			}
		});
		locationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("jumpstr");
			}
		});
		
		
		// Sizes the gallery container to the full screen width and half of (screen height + 100).
		// A 1920-pixel screen gives 2020 / 2 = 1010 pixels.
		LinearLayout rootLayout = (LinearLayout) vi.findViewById(R.id.liner);
		int width = ClickUtil.getScreenWidth(getActivity());
		int height = ClickUtil.getScreenHeight(getActivity()) + 100;

		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		params.width = width;
		params.height = height/2;
		rootLayout.setLayoutParams(params);
		
		gallery.setOnItemSelectedListener(gallerySelectedListener);
		// Buys the base goods directly: one item, quantity "1", at the discount price, without any
		// set-meal choice.
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				if (!checkLogin()) {
					return;
				}
				
				if (goods == null) {
					showToast("请刷新重试");
					return;
				}

				// The purchased state is read back from the button text set by loadServiceList, so
				// a tap on an already purchased item does nothing.
				if (buyButton.getText().toString().equals("已购买")) {
					return ;
				}
				
				Intent intent = new Intent(getActivity(), PayGoodsActivity.class);
				JSONArray goodList = new JSONArray();
				// JSONObject.put throws the checked JSONException; if it does, goods_info is sent
				// as an empty array.
				try {
					JSONObject goodsObject = new JSONObject();
					goodsObject.put("goods_id", goods.getGoods_id());
					goodsObject.put("goods_name", goods.title);
					goodsObject.put("goods_quantity", "1");
					goodsObject.put("goods_price", goods.getPrice_discount());
					goodsObject.put("goods_desc", goods.getDesc());
					goodList.put(goodsObject);
				} catch (Exception e) {
					
				}

				goodsInfo = goodList.toString();
				
				intent.putExtra("addr_id", "");
				intent.putExtra("old_order_id","");
				intent.putExtra("order_amount", goods.getPrice_discount()+"");
				intent.putExtra("goods_info", goodsInfo);
				intent.putExtra("user_message", "");
				startActivity(intent);
			}
		});
		
		// Opens the full-screen viewer with the tapped gallery position; the cast requires
		// imageUrls to be an ArrayList.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (ClickUtil.isFastClick()) {
					return;
				}
				Intent intent=new Intent(getActivity(), ViewPagerActivity.class);
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("list", (ArrayList<String>) imageUrls);
				getActivity().startActivity(intent);
			}
		});
		
		
		if (carouselTimer != null) {
			if (gallery.timer != null) {
				gallery.timer.cancel();
			}
			gallery.timer = gallery.createTimer();
		}
		// imageItems is still empty here, so this selects position 100; the selection listener
		// folds positions back with the modulo.
		gallery.setSelection((imageItems.size()+1)*100);

	}

	/**
	 * Sends the stored token and secret and marks the buy button as purchased. Success, parse
	 * failure and network error all end in loadGoodsDetail, so the detail always loads after this
	 * request.
	 */
	private void loadServiceList() {
		showLoading();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", SharedPrefsHelper.getString("token",getActivity(),""));
		params.put("secret", SharedPrefsHelper.getString("secret",getActivity(),""));
		HttpUtil.volleyRequest(getActivity(), "http://service.example:8026/index.php/User/Service/getGoodsServiceList", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response, String debugInfo) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							
							// Only code "200" parses the data; any other code falls straight
							// through to loadGoodsDetail.
							if (object.optString("code").equals("200")) {
								JSONArray array=new JSONArray(object.optString("data"));
								
								for (int i = 0; i < array.length(); i++) {
									serviceGoodsIds.add(array.optJSONObject(i).optString("goods_id"));
									if (array.optJSONObject(i).optString("goods_id").equals(goodsId)) {
										buyButton.setText("已购买");
										// getColor goes through getActivity, which returns null
										// once the fragment is detached; the catch covers that.
										try {
											buyButton.setBackgroundColor(getActivity().getResources().getColor(R.color.color_new));
										} catch (Exception e) {
											
										}
									}else{
										try {
											if (purchaseStatus.equals("0")) {
												buyButton.setText("已购买");
												buyButton.setBackgroundColor(getActivity().getResources().getColor(R.color.color_new));
											}
										} catch (Exception e) {
										}
									}
								}
								// Saves every id from this response as one JSON array string.
								SharedPrefsHelper.putString("mGetServiceList", new Gson().toJson(serviceGoodsIds), getActivity());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try block, so it still runs when parsing throws.
						loadGoodsDetail();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error, String message) {
						loadGoodsDetail();
					}
				});
	}
	
	
	
	
	/**
	 * The badge shows the number of entries in the stored cart list and is hidden when the list is
	 * null or empty.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(SharedPrefsHelper.getProductList(getActivity(), "list")!= null && SharedPrefsHelper.getProductList(getActivity(), "list").size() != 0) {
			cartBadge.setText(SharedPrefsHelper.getProductList(getActivity(), "list").size() +"");
		} else {
			cartBadge.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The weak reference keeps queued messages from holding the referenced fragment in memory.
	 */
	class FindFragmentHandler extends Handler {
		
		WeakReference<FindFragment> outer;

		public FindFragmentHandler(FindFragment fragment) {
			outer = new WeakReference<FindFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}

	}
	
	/**
	 * Each run posts a message with what 1 to uiHandler, moving the timer tick onto the handler's
	 * thread.
	 */
	TimerTask carouselTask = new TimerTask() {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}

	};
	
	/**
	 * Null until the goods detail parses; the click handlers check it before reading prices or
	 * delivery data.
	 */
	GoodsBean goods;
	/**
	 * Fetches the goods by goodsId, fills the text fields, the spec tags and the gallery, and sets
	 * goods, mealList, imageUrls and goodsCount.
	 */
	private void loadGoodsDetail() {
		AjaxParams params = new AjaxParams();
		params.put("goods_id", goodsId);

		HttpUtil.ajaxRequest(getActivity(), "http://store.example:8000/Goods/getGoods", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					// The raw response is cached in preferences under "gouwu" before parsing.
					SharedPrefsHelper.putString("gouwu", data, getActivity());
					Gson gson = new Gson();
					
					JSONObject object;
					object = new JSONObject(data);
					String dataStr = object.getString("data");

					// Gson fills the bean, then the img field is parsed again as a JSON array
					// string into img1. For example "[\"a.jpg\",\"b.jpg\"]" gives [a.jpg, b.jpg],
					// and an empty string gives an empty list.
					goods = gson.fromJson(dataStr, GoodsBean.class);
					List<String> list=new ArrayList<String>();
					JSONObject jsonObject = new JSONObject(dataStr);
					if (!jsonObject.optString("img").equals("")) {
						JSONArray imgArray=new JSONArray(jsonObject.optString("img"));
						for (int i = 0; i < imgArray.length(); i++) {
							list.add(imgArray.getString(i));
						}
						goods.setImg1(list);
					}else{
						goods.setImg1(list);
					}
					
					SharedPrefsHelper.putString("GOODSCOUNT", goods.getCount(), getActivity());
					SharedPrefsHelper.putString("GOODID", goods.getGoods_id(), getActivity());
					SharedPrefsHelper.putString("GOODDERVERF", goods.getDelivery_txt(), getActivity());
					LogUtil.log("data",goods.getGoods_id());
					titleText.setText(goods.getTitle() + "");
					contentText.setText(goods.getDesc() + "");
					moneyText.setText("￥" + goods.getPrice_discount().toString());
					originalPriceText.setText(goods.getPrice());
					originalPriceText.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					postageText.setText(goods.getSale());
					
					mealList = goods.getSet_meal_array();

					// One tag per data entry, with the index as its id; drawTags runs once after
					// all of them are added.
					for(int i = 0; i < goods.getData().size(); i++) {
						Tag tag = new Tag(i, goods.getData().get(i));
						tagCloud.add(tag);
					}
					tagCloud.drawTags();
					
					// Each image becomes one adapter map; the adapter is built only after the
					// loop, so it gets the complete list.
					for (int i = 0; i < goods.getImg1().size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("bg_img", "");
						map.put("bf_img", goods.getImg1().get(i));
						imageItems.add(map);
					}	
					imagePagerAdapter = new HomeGalleryAdapter((Context) getActivity(), imageItems);
					gallery.setAdapter(imagePagerAdapter);
					imageUrls = goods.getImg1();
										
					// Tapping the hint text opens the popup in mode 1, with both the order and
					// confirm buttons visible.
					noContentText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!checkLogin()) {
								return;
							}
							
							showBuyPopup(v, 1);
						}
					});
					
					// A count that is not numeric throws here; the outer catch swallows it, and
					// the UI already updated stays as it is.
					goodsCount = Integer.parseInt(goods.getCount());

				} catch (Exception e) {
				}
				hideLoading();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
			}
		});

	}
	
	/**
	 * Builds a new popup view on every call. Status 0 hides the order button, 1 shows both
	 * buttons, and any other value hides the confirm button and relabels the order button. `goods`
	 * must be non-null. An exception inside the try, for example a null or empty mealList, skips
	 * the listener setup after that point, but the popup is still shown.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void showBuyPopup(View v, int status) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View mPopupWindowView = inflater
				.inflate(R.layout.activity_goumai, null);
		RelativeLayout rlll=(RelativeLayout) mPopupWindowView.findViewById(R.id.rlll);
		ordersButton = (TextView) mPopupWindowView.findViewById(R.id.tv_orders);
		plusButton = (TextView) mPopupWindowView.findViewById(R.id.tv_jia);
		minusButton = (TextView) mPopupWindowView.findViewById(R.id.tv_jian);
		quantityText = (TextView) mPopupWindowView.findViewById(R.id.tv_num);
		priceText = (TextView) mPopupWindowView.findViewById(R.id.tv_m);
		descText = (TextView) mPopupWindowView.findViewById(R.id.tv_in);
		saleText = (TextView) mPopupWindowView.findViewById(R.id.tv_count);
		popupTagCloud = (TagCloudLinkViewTag2) mPopupWindowView.findViewById(R.id.tagview);
		confirmButton = (TextView) mPopupWindowView.findViewById(R.id.tv_order);
		closeButton = (TextView) mPopupWindowView.findViewById(R.id.tv_guanbi);
		productImage = (ImageView) mPopupWindowView.findViewById(R.id.img_imgview);
		quantityText.setText("1");
		priceText.setText("￥" + goods.getPrice_discount());
		
		try {
			if (status == 0) {
				ordersButton.setVisibility(View.GONE);
				confirmButton.setText("确定");
			} else if (status == 1) {
				ordersButton.setVisibility(View.VISIBLE);
			} else {
				confirmButton.setVisibility(View.GONE);
				ordersButton.setText("确定");
			}
			
			ordersButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.isFastClick()) {
						return;
					}
					if (!checkLogin()) {
						return;
					}
					// Commits the tapped tag before the sold-out check.
					selectedIndex = pendingIndex;
					// A meal count of 0 blocks ordering and shows a sold-out toast with the meal
					// description.
					if (Integer.parseInt(mealList.get(selectedIndex).getCount()) ==0) {
						showToast(mealList.get(selectedIndex).getDesc() + "已销售完，请购买其他商品");
					} else {
						noContentText.setText(mealList.get(selectedIndex).getDesc());
						
						selectedProducts.clear();
						ProductInfo product = new ProductInfo();
						
						product.setGoods_id(mealList.get(selectedIndex).getGoods_id());
						product.setName(mealList.get(selectedIndex).getTitle());
						product.setImageUrl(mealList.get(selectedIndex).getThumb_url());
						product.setDesc(mealList.get(selectedIndex).getDesc());
						product.setPrice(Double.parseDouble(mealList.get(selectedIndex).getPrice_discount()));
						product.setCount(Integer.parseInt(quantityText.getText().toString()));
						selectedProducts.add(product);
						Intent intent = new Intent(getActivity(), QuenRenDingDanActivity.class);
						intent.putExtra("good_list", (Serializable) selectedProducts);
						// Total is the meal discount price times the quantity: price "12.5" with
						// quantity 3 gives "37.5".
						intent.putExtra("good_price", (Double.parseDouble(mealList.get(selectedIndex).getPrice_discount()) * Integer.parseInt(quantityText.getText().toString()))+"");
						// When the quantity exceeds delivery_data, freight is "0"; otherwise the
						// goods freight applies. With delivery_data "2", quantity 3 ships for "0"
						// and quantity 2 pays the freight.
						if (Integer.parseInt(quantityText.getText().toString()) > Integer.parseInt(goods.getDelivery_data())) {
							intent.putExtra("delivery_freight", "0");
						} else {
							intent.putExtra("delivery_freight", goods.getDelivery_freight());
						}

						startActivity(intent);
						popupWindow.dismiss();
					} 
					
				}
			});
			
			// Uses the placeholder while loading, for an empty URI and on failure; images are
			// cached in memory only.
			final DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.imgplacehodel_image)
					.showImageForEmptyUri(R.drawable.imgplacehodel_image)
					.showImageOnFail(R.drawable.imgplacehodel_image)
					.cacheInMemory(true)
					.cacheOnDisc(false)
					.build();
			//显示
			ImageLoader.getInstance().displayImage(goods.getThumb_url(), productImage, options);
			descText.setText(mealList.get(selectedIndex).getDesc());
			// Builds one tag per meal with only selectedIndex highlighted, and seeds the price,
			// thumbnail and sales text from that meal. The thumbnail replaces the goods image
			// shown just above.
			for(int i = 0; i < mealList.size(); i++){
				if (i == selectedIndex) {
					Tag tag = new Tag(i, mealList.get(i).getDesc(), true);
					
					priceText.setText("￥" + mealList.get(i).getPrice_discount());
					ImageLoader.getInstance().displayImage(mealList.get(i).getThumb_url(), productImage, options);
					saleText.setText(mealList.get(i).getSale());
					popupTagCloud.add(tag);
				} else {
					Tag tag = new Tag(i, mealList.get(i).getDesc(), false);
					popupTagCloud.add(tag);
				}
				
			}
			// A tag tap changes only pendingIndex and the preview. The tag cloud is cleared of
			// both views and tag list before rebuilding, so the tags are not duplicated.
			popupTagCloud.setOnTagSelectedListener(new TagCloudLinkViewTag2.TagClickListener() {
				
				@Override
				public void onTagSelected(Tag tag, int index) {
					pendingIndex = index;
					ImageLoader.getInstance().displayImage(mealList.get(index).getThumb_url(), productImage, options);
					descText.setText(mealList.get(index).getDesc());
					priceText.setText("￥" + mealList.get(index).getPrice_discount());
					saleText.setText(mealList.get(index).getSale());
					popupTagCloud.removeAllViews();
					popupTagCloud.tags.clear();
					for(int i = 0; i < mealList.size(); i++) {
						if (i == index) {
							Tag tag1 = new Tag(i, mealList.get(i).getDesc(), true);
							popupTagCloud.add(tag1);
						} else {
							Tag tag2 = new Tag(i, mealList.get(i).getDesc(), false);
							popupTagCloud.add(tag2);
						}
					}
					
					popupTagCloud.drawTags();
				}
			});
			
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.isFastClick()) {
						return;
					}
				popupWindow.dismiss();
				}
			});
			
			// The quantity has no upper bound here.
			plusButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.isFastClick()) {
						return;
					}
					quantityText.setText(Integer.parseInt(quantityText.getText().toString().trim()) + 1 + "");
				}
			});
			
			// The quantity never goes below 1.
			minusButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.isFastClick()) {
						return;
					}
					if (Integer.parseInt(quantityText.getText().toString().trim()) > 1) {
						quantityText.setText(Integer.parseInt(quantityText.getText().toString().trim()) - 1 + "");
					} else {
						quantityText.setText("1");
					}
				}
			});
			
			// Adds the chosen meal to the stored cart. An entry with the same goods_id gets the
			// quantity added to its count, and flag stops a second entry being appended. A cart
			// holding id 7 with count 2 plus 3 more becomes count 5, with the list size unchanged.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ClickUtil.isFastClick()) {
						return;
					}
					if (!checkLogin()) {
						return ;
					}
					
					
					selectedIndex = pendingIndex;
					if (Integer.parseInt(mealList.get(selectedIndex).getCount()) ==0) {
						showToast(mealList.get(selectedIndex).getDesc() + "已销售完，请购买其他商品");
					} else {
						addToCartMode = true;
						noContentText.setText(mealList.get(selectedIndex).getDesc());
						
						cartItems = SharedPrefsHelper.getProductList(getActivity(), "list");
						if (cartItems != null) {
							boolean flag = true;
							for (int i = 0; i < cartItems.size(); i++) {
								if (cartItems.get(i).getGoods_id().equals(mealList.get(selectedIndex).getGoods_id())) {
									cartItems.get(i).setCount(cartItems.get(i).getCount() + Integer.parseInt(quantityText.getText().toString()));
									flag = false;
								}
							}
							
							selectedProducts.clear();
							ProductInfo product = new ProductInfo();
							
							product.setGoods_id(mealList.get(selectedIndex).getGoods_id());
							product.setName(mealList.get(selectedIndex).getTitle());
							product.setImageUrl(mealList.get(selectedIndex).getThumb_url());
							product.setDesc(mealList.get(selectedIndex).getDesc());
							product.setPrice(Double.parseDouble(mealList.get(selectedIndex).getPrice_discount()));
							product.setCount(Integer.parseInt(quantityText.getText().toString()));
							selectedProducts.add(product);
							if (flag) {
								cartItems.add(product);
							}
							
						} else {
							
							selectedProducts.clear();
							cartItems = new ArrayList<ProductInfo>();
							ProductInfo product = new ProductInfo();
							
							product.setGoods_id(mealList.get(selectedIndex).getGoods_id());
							product.setName(mealList.get(selectedIndex).getTitle());
							product.setImageUrl(mealList.get(selectedIndex).getThumb_url());
							product.setDesc(mealList.get(selectedIndex).getDesc());
							product.setPrice(Double.parseDouble(mealList.get(selectedIndex).getPrice_discount()));
							product.setCount(Integer.parseInt(quantityText.getText().toString()));
							cartItems.add(product);
							selectedProducts.add(product);
						}
						// Written back under the same "list" key that onResume reads, and the
						// badge shows the number of entries, not the sum of counts.
						SharedPrefsHelper.putProductList(getActivity(), "list", cartItems);
						popupWindow.dismiss();
						cartBadge.setVisibility(View.VISIBLE);
						cartBadge.setText(cartItems.size()+"");
						showToast("已添加到购物车");
					}
					
				}
			});
		} catch (Exception e) {
			
		}
		
		// A full-screen popup; rlll covers the area outside the content, so tapping it dismisses
		// the popup.
		popupWindow = new PopupWindow(mPopupWindowView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		popupWindow.setAnimationStyle(R.style.popshow);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		rlll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	
	
	public void setTabSelected(boolean one, boolean two) {
		leftTab.setSelected(one);
		rightTab.setSelected(two);
	}
	
	
	 /**
	  * Requests page 1 with a count of 3 comments, then fills the count, the good-rate label and
	  * one row per comment.
	  */
	 public void loadComments() {
		
		AjaxParams params = new AjaxParams();
		params.put("goods_id", goodsId);
		params.put("type", "");
		params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", getActivity()));
		params.put("page", "1");
		params.put("count", "3");
		HttpUtil.ajaxRequest(getActivity(), "http://store.example:8000/GoodsComment/getList", params,
				new AjaxCallBack<String>() {
					
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						hideLoading();
						try {
							JSONObject object = new JSONObject(data);
							if (object.optString("code").equals("200")) {
								Gson gson = new Gson();
								evaluation = gson.fromJson(object.optString("data"), CommodityEvaluationBean.class);
								
								allSayText.setText( "(" +evaluation.getCount()+")");
								
								try {
									allCommentsText.setText( "全部评论(" +evaluation.getCount()+")");
									
									// Good rate is best / count × 100, rounded: best 47 of count
									// 50 gives "94%". A null or non-positive count, or a null
									// best, leaves the label as it is. Any parse failure shows
									// "99.9%".
									if (evaluation.getCount() == null || Integer.parseInt(evaluation.getCount()) <=0) {
										
									} else {
										if (evaluation.getBest() == null) {
										
										} else {
											goodRateText.setText( Math.round(Double.parseDouble(evaluation.getBest())/Double.parseDouble(evaluation.getCount())*100) + "%");
										}
									}
								} catch (Exception e) {
									goodRateText.setText("99.9%");
								}
								
								// The comment beans come from Gson, but their image lists are
								// parsed again from the raw JSON and matched by comment_id. An
								// empty img string gives an empty list.
								commentList = evaluation.getList();

								JSONArray array = new JSONArray(object.optJSONObject("data").optString("list"));	
								
								for (int index = 0; index < array.length(); index++) {
									JSONObject img = array.getJSONObject(index);
									for (int i = 0; i < commentList.size(); i++) {
										
										if (img.get("comment_id").equals(commentList.get(i).getComment_id())) {
											if (!img.getString("img").equals("")) {
												List<String> list=new ArrayList<String>();
												JSONArray imgArray=new JSONArray(img.getString("img"));
												for (int j = 0; j < imgArray.length(); j++) {
													list.add(imgArray.getString(j));
												}
												commentList.get(i).setImg1(list);
											} else{
												commentList.get(i).setImg1(new ArrayList<String>());
											}
										}
									}
								}
								
								// With no comments, the divider and the container are hidden and
								// the method returns before any row is added.
								if (commentList == null || commentList.size() <= 0) {
									dividerView.setVisibility(View.GONE);
									commentContainer.setVisibility(View.GONE);
									return;
								} 
								dividerView.setVisibility(View.VISIBLE);
								commentContainer.setVisibility(View.VISIBLE);
								// Each comment gets its own inflated row, appended to
								// commentListLayout.
								for (int index1 = 0; index1 < commentList.size(); index1++) {
									View vi=LayoutInflater.from(getActivity()).inflate(R.layout.activity_pingjialist, null);
									TextView username=(TextView) vi.findViewById(R.id.username);
									TextView contentpingjia=(TextView) vi.findViewById(R.id.content_pingjia);
									username.setText(commentList.get(index1).getNickname());
									contentpingjia.setText(commentList.get(index1).getContent());
									NineGridTestLayout ninegrid=(NineGridTestLayout) vi.findViewById(R.id.ninegrid);
									
									LinearLayout linearLayout=(LinearLayout) vi.findViewById(R.id.linearLayout1);
									linearLayout.removeAllViews();
									
									// Each star icon is one twenty-fifth of the screen width, 43
									// pixels on a 1080-pixel screen. A value of 1 or less shows
									// one filled star and four empty ones. In the whole-number
									// branch, "3" fills icons 0 to 2 and leaves two empty.
									float starValue = Float.parseFloat(commentList.get(index1).getStar());
									if(starValue-1>0){
										if(isDecimalString(commentList.get(index1).getStar())){
											float halfStar = (float) (starValue-0.5);
											
											for(int i=0;i<5;i++){
												ImageView imageView=new ImageView(getActivity());
												imageView.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity())/25,ClickUtil.getScreenWidth(getActivity())/25));
												if(halfStar>0){
													imageView.setBackgroundResource(R.drawable.xing);
												}else if(0==halfStar){
													imageView.setBackgroundResource(R.drawable.xing);
												}else{
													imageView.setBackgroundResource(R.drawable.kongxing);
												}
												linearLayout.addView(imageView);
											}
										}else{
											for(int i=0;i<5;i++){
												ImageView imageView=new ImageView(getActivity());
												imageView.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity())/25,ClickUtil.getScreenWidth(getActivity())/25));
												if(starValue>i){
													imageView.setBackgroundResource(R.drawable.xing);
												}else{
													imageView.setBackgroundResource(R.drawable.kongxing);
												}
												linearLayout.addView(imageView);
											}
										}
									}else{
										for(int i=0;i<5;i++){
											ImageView imageView=new ImageView(getActivity());
											imageView.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity())/25,ClickUtil.getScreenWidth(getActivity())/25));
											if(i==0){
												imageView.setBackgroundResource(R.drawable.xing);
											}else{
												imageView.setBackgroundResource(R.drawable.kongxing);
											}
											
											linearLayout.addView(imageView);
										}
									}
									
									
									// More than three images start collapsed; three or fewer are
									// shown expanded.
									if (commentList.get(index1).getImg1() != null && commentList.get(index1).getImg1().size() != 0) {
										if (commentList.get(index1).getImg1().size() > 3) {
											ninegrid.setExpandAll(false);
										}else{
											ninegrid.setExpandAll(true);
										}
										ninegrid.setImageUrls(commentList.get(index1).getImg1());
									}
									commentListLayout.addView(vi);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoading();
					}
				});
    }
	 
	 /**
	  * Matches digits, a dot, then optional digits: "3.5" and "3." are true, while "3", ".5" and
	  * "-1.5" are false. A null argument throws NullPointerException.
	  */
	 public static boolean isDecimalString(String numberStr) {  
		    if (numberStr.matches("\\d+\\.\\d*")) { // 判断输入的是否是小数  
		        return true;  
		    } else {  
		        return false;  
		    }  
		}
}
