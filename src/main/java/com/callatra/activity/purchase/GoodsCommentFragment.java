/*
 * Shows a product's reviews under five filter tabs (all, best, common, worst, with images), with
 * pull-to-refresh and load-more paging. Tab clicks and pull gestures set tabIndex and pageNo, then
 * call loadComments with the matching type string. The request callback rebuilds comments and the
 * adapter on page 1 and appends on later pages. It fills each comment's image list from the raw
 * JSON by matching comment_id. The adapter draws a five-star row and an image grid for each
 * comment. pageNo, tabIndex, comments, adapter and evaluation are shared between the listeners and
 * the callback, so a caller must set pageNo before calling loadComments. A buy button, enabled by
 * the stored GOODSCOUNT, opens the order confirmation screen.
 */
package com.callatra.activity.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralania.R;
import com.callatra.activity.purchase.activity.QuenRenDingDanActivity;
import com.callatra.activity.purchase.adapter.BaseListAdapter;
import com.callatra.activity.purchase.adapter.CommonViewHolder;
import com.callatra.activity.purchase.beans.CommentList;
import com.callatra.activity.purchase.beans.CommodityEvaluationBean;
import com.callatra.common.ClickUtil;
import com.callatra.fragment.BaseFragment;
import com.callatra.gradview.NineGridTestLayout;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评价
 *
 */
public class GoodsCommentFragment extends BaseFragment {


    /**
     * Replaced with the layout passed to each PullRefreshListener callback; loadComments ends that
     * layout's refresh or load-more state.
     */
    private PullToRefreshLayout refreshLayout;
    /**
     * Cached across onCreateView calls, so the views, adapter and page state survive when the
     * fragment's view is recreated.
     */
    private volatile View rootView;
    public LinearLayout tabAll, tabBest, tabCommon, tabWorst, tabImg;
    public ListView listView;
    /**
     * The list the page-1 adapter is built from. Page 1 replaces it with the new reply's list, and
     * later pages append to it.
     */
    List<CommentList> comments;
    /**
     * Set only from page-1 replies; after every successful page its totals fill the five tab count
     * labels.
     */
    public CommodityEvaluationBean evaluation;
    public BaseListAdapter<CommentList> adapter;

    /**
     * Field initializers run before the constructor body, so this value replaces the "" default of
     * goodsId and is sent as goods_id in every request.
     */
    public GoodsCommentFragment(String goods) {
        goodsId = goods;
    }
    TextView tvAllLabel, tvBestLabel, tvCommonLabel, tvWorstLabel, tvImgLabel;
    TextView tvAllCount, tvBestCount, tvCommonCount, tvWorstCount, tvImgCount;
    TextView buyButton;
    List<String> imageUrls;
    public String goodsCount;
    /**
     * pageNo starts at 1 and pageSize is sent as count. tabIndex 0 to 4 maps to the types "",
     * "best", "common", "worst" and "img".
     */
    int pageNo = 1, pageSize = 10, tabIndex = 0;
    String goodsId = "";

    /**
     * Inflates and wires the views only on the first call; later calls reuse rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            comments = new ArrayList<>();
            rootView = inflater.inflate(R.layout.fragment_goods_comment, null);
            initViews(rootView);
        }

        // A view that still has a parent cannot be added again (addView throws
        // IllegalStateException), so the cached view is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * True only for digits, a dot, then optional digits. For example, "4.5" and "4." match, while
     * "4" and ".5" do not. Used to choose the star-drawing branch.
     */
    public static boolean isDecimal(String str) {
        return str.matches("\\d+\\.\\d*");
    }

    private void initViews(View rootView) {
        tvAllLabel = (TextView) rootView.findViewById(R.id.t1);
        tvBestLabel = (TextView) rootView.findViewById(R.id.t2);
        tvCommonLabel = (TextView) rootView.findViewById(R.id.t3);
        tvWorstLabel = (TextView) rootView.findViewById(R.id.t4);
        tvImgLabel = (TextView) rootView.findViewById(R.id.t5);

        tvAllCount = (TextView) rootView.findViewById(R.id.tt1);
        tvBestCount = (TextView) rootView.findViewById(R.id.tt2);
        tvCommonCount = (TextView) rootView.findViewById(R.id.tt3);
        tvWorstCount = (TextView) rootView.findViewById(R.id.tt4);
        tvImgCount = (TextView) rootView.findViewById(R.id.tt5);

        tabAll = (LinearLayout) rootView.findViewById(R.id.r1);
        tabBest = (LinearLayout) rootView.findViewById(R.id.r2);
        tabCommon = (LinearLayout) rootView.findViewById(R.id.r3);
        tabWorst = (LinearLayout) rootView.findViewById(R.id.r4);
        tabImg = (LinearLayout) rootView.findViewById(R.id.r5);

        tabAll.setOnClickListener(tabClickListener);
        tabBest.setOnClickListener(tabClickListener);
        tabCommon.setOnClickListener(tabClickListener);
        tabWorst.setOnClickListener(tabClickListener);
        tabImg.setOnClickListener(tabClickListener);
        // Highlights the "All" tab at start, matching the default tabIndex of 0.
        setTabSelected(true, false, false, false, false);

        // Read once with default "0". Both parseInt calls throw NumberFormatException if the
        // stored value is not an integer.
        goodsCount = SharedPrefsHelper.getStringPref("GOODSCOUNT", getActivity(), "0");
        buyButton = (TextView) rootView.findViewById(R.id.goumai);
        // A stock of zero gives a grey "out of stock" button; any other value gives the red "buy
        // now" button.
        if (Integer.parseInt(goodsCount) == 0) {
            buyButton.setBackgroundResource(R.color.gray_bg);
            buyButton.setText("暂时无货");
        } else {
            buyButton.setBackgroundResource(R.color.app_theme_red);
            buyButton.setText("立即购买");
        }
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Does nothing when stock is zero. Otherwise it needs network access and a
                // non-empty stored "gouwu" value before opening QuenRenDingDanActivity; an empty
                // value shows a timeout toast instead.
                if (Integer.parseInt(goodsCount) != 0) {
                    if (ClickUtil.isNetworkAvailable(getActivity())) {
                        String yonghuid = SharedPrefsHelper.getStringOrEmpty("gouwu", getActivity());

                        if (yonghuid.equals("")) {
                            showToast("请求服务器超时，请稍后重试");
                        } else {
                            Intent quenrenIntent = new Intent(getActivity(), QuenRenDingDanActivity.class);
                            startActivity(quenrenIntent);
                        }
                    } else {
                        showToast("网络连接失败");
                    }
                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.refresh_listview);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
    }

    /**
     * type selects the filter ("" for all). The page sent is the current pageNo, so callers set or
     * change pageNo first.
     */
    public void loadComments(String type) {
        // Every outcome, including parse errors and network failure, ends in hideLoading.
        showLoading();

        AjaxParams params = new AjaxParams();
        params.put("goods_id", goodsId);
        params.put("type", type);
        params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", getActivity()));
        params.put("page", pageNo + "");
        params.put("count", pageSize + "");

        HttpUtil.requestShop(getActivity(), "http://store.example:8000/GoodsComment/getList", params, new AjaxCallBack() {

            public void handleResponse(String t) {
                // Calls super.onSuccess first, then parses the body.
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.optString("code").equals("200")) {
                        Gson gson = new Gson();
                        // Page 1 parses the whole data object into evaluation, replaces comments
                        // and builds a new adapter. A tab switch therefore always starts a fresh
                        // list.
                        if (pageNo == 1) {
                            evaluation = gson.fromJson(json.optString("data"), CommodityEvaluationBean.class);
                            comments = evaluation.getList();

                            // Image lists come from the raw JSON, where "img" is a string holding
                            // a JSON array. For example, an entry with comment_id 7 and img
                            // ["a.jpg","b.jpg"] sets the matching comment's img1 to those two
                            // URLs, and an empty img gives an empty list. Every JSON entry is
                            // compared with every parsed comment. A missing img key throws
                            // JSONException and ends in the finally block.
                            JSONArray jsonArr = new JSONArray(json.optJSONObject("data").optString("list"));
                            for (int m = 0; m < jsonArr.length(); m++) {
                                JSONObject object = jsonArr.getJSONObject(m);

                                for (int n = 0; n < comments.size(); n++) {
                                    if (object.get("comment_id").equals(comments.get(n).getComment_id())) {
                                        if (!object.getString("img").equals("")) {
                                            List<String> images = new ArrayList<String>();
                                            JSONArray im = new JSONArray(object.getString("img"));

                                            for (int q = 0; q < im.length(); q++) {
                                                images.add(im.getString(q));
                                            }
                                            comments.get(n).setImg1(images);
                                        } else {
                                            List<String> mulList = new ArrayList<String>();
                                            comments.get(n).setImg1(mulList);
                                        }
                                    }
                                }
                            }

                            adapter = new BaseListAdapter<CommentList>(comments, getActivity(), R.layout.activity_pingjia) {

                                // Called for each visible row. It sets the text fields and avatar,
                                // rebuilds the star row, then hands the image URLs to the
                                // nine-grid view.
                                @Override
                                protected void convert(CommonViewHolder helper, final CommentList item, int positon) {
                                    NineGridTestLayout view = (NineGridTestLayout) helper.findView(R.id.ninegrid);
                                    helper.setText2(R.id.username, item.getNickname())
                                            .setText2(R.id.time, item.getCtime())
                                            .setText2(R.id.content_pingjia, item.getContent())
                                            .setText2(R.id.goumiashijian_tv, "购买时间：" + item.getOrder_time())
                                            .setImageUrl(R.id.mycenter_icon, item.getAvatar());

                                    LinearLayout li = (LinearLayout) helper.findView(R.id.linearLayout1);
                                    // Rows are reused, so old stars are removed before five new
                                    // ones are added.
                                    li.removeAllViews();

                                    // Traced cases: "3.5" gives aa = 3.0, so stars 0 to 2 fill (aa
                                    // > j) and star 3 fills (j == aa), showing 4. "3.0" also
                                    // matches isDecimal, giving aa = 2.5 and 3 stars. "4" takes
                                    // the integer branch and fills j < 4, showing 4. Any value of
                                    // 1 or less fills only the first star.
                                    float x = Float.parseFloat(item.getStar());
                                    if ((x - 1) > 0) {
                                        if (isDecimal(item.getStar())) {
                                            float aa = (float) (x - 0.5);
                                            for (int j = 0; j < 5; j++) {
                                                ImageView guanval2 = new ImageView(getActivity());
                                                // Each star is a square one twenty-fifth of the
                                                // screen width on a side.
                                                guanval2.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity()) / 25, ClickUtil.getScreenWidth(getActivity()) / 25));
                                                if (aa > j) {
                                                    guanval2.setBackgroundResource(R.drawable.xing);
                                                } else if (j == aa) {
                                                    guanval2.setBackgroundResource(R.drawable.xing);
                                                } else {
                                                    guanval2.setBackgroundResource(R.drawable.kongxing);
                                                }
                                                li.addView(guanval2);
                                            }
                                        } else {
                                            for (int j = 0; j < 5; j++) {
                                                ImageView guanval2 = new ImageView(getActivity());
                                                guanval2.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity()) / 25, ClickUtil.getScreenWidth(getActivity()) / 25));
                                                if (j < x) {
                                                    guanval2.setBackgroundResource(R.drawable.xing);
                                                } else {
                                                    guanval2.setBackgroundResource(R.drawable.kongxing);
                                                }
                                                li.addView(guanval2);
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < 5; j++) {
                                            ImageView guanval2 = new ImageView(getActivity());
                                            guanval2.setLayoutParams(new LinearLayout.LayoutParams(ClickUtil.getScreenWidth(getActivity()) / 25, ClickUtil.getScreenWidth(getActivity()) / 25));
                                            if (j == 0) {
                                                guanval2.setBackgroundResource(R.drawable.xing);
                                            } else {
                                                guanval2.setBackgroundResource(R.drawable.kongxing);
                                            }
                                            li.addView(guanval2);
                                        }
                                    }
                                    try {
                                        // More than three images calls setExpandAll(false); three
                                        // or fewer calls setExpandAll(true). Any exception here is
                                        // swallowed, so the row still shows its text and stars.
                                        if (item.getImg1() != null || item.getImg1().size() != 0) {
                                            if (item.getImg1().size() > 3) {
                                                view.setExpandAll(false);
                                            } else {
                                                view.setExpandAll(true);
                                            }
                                            view.setImageUrls(item.getImg1());
                                        }
                                    } catch (Exception e) {
                                        //图片总数为空
                                    }

                                }
                            };

                            // Set again on every page-1 reply, so the list view always shows the
                            // adapter built from the newest comments.
                            listView.setAdapter(adapter);
                        } else {
                            // Later pages parse into a separate bean and leave evaluation alone,
                            // so the tab counts still come from the page-1 reply.
                            CommodityEvaluationBean eval = new CommodityEvaluationBean();
                            eval = gson.fromJson(json.optString("data"), CommodityEvaluationBean.class);
                            List<CommentList> comments2 = eval.getList();

                            JSONArray jsonArr = new JSONArray(json.optJSONObject("data").optString("list"));
                            for (int m = 0; m < jsonArr.length(); m++) {
                                JSONObject object = jsonArr.getJSONObject(m);

                                for (int n = 0; n < comments2.size(); n++) {
                                    if (object.get("comment_id").equals(comments2.get(n).getComment_id())) {
                                        if (!object.getString("img").equals("")) {
                                            List<String> images = new ArrayList<String>();
                                            JSONArray im = new JSONArray(object.getString("img"));

                                            for (int q = 0; q < im.length(); q++) {
                                                images.add(im.getString(q));
                                            }
                                            comments2.get(n).setImg1(images);
                                        } else {
                                            List<String> mulList = new ArrayList<String>();
                                            comments2.get(n).setImg1(mulList);
                                        }
                                    }
                                }
                            }

                            // Appends the new page to comments, then notifies the adapter to
                            // redraw.
                            comments.addAll(comments2);
                            adapter.notifyDataSetChanged();
                        }
                        // The five counts are refreshed after every "200" reply, from whichever
                        // bean evaluation holds.
                        tvAllCount.setText(evaluation.getCount());
                        tvBestCount.setText(evaluation.getBest());
                        tvCommonCount.setText(evaluation.getCommon());
                        tvWorstCount.setText(evaluation.getWorst());
                        tvImgCount.setText(evaluation.getImg_count());

                    } else {
                        // A non-200 reply closes the refresh or load-more with state 5. The
                        // finally block then closes it again with SUCCEED.
                        if (pageNo == 1) {
                            refreshLayout.refreshFinish(5);
                        } else {
                            refreshLayout.loadMoreFinish(5);
                        }
                    }
                } catch (Exception e) {
                    // 解析异常时由 finally 结束加载
                } finally {
                    // Runs after every parsed reply, even one whose parsing threw. It hides
                    // loading and reports SUCCEED to the layout.
                    hideLoading();
                    if (pageNo == 1) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }
            }

            @Override
            public void onSuccess(Object t) {
                // The body is cast to String and handed to handleResponse.
                handleResponse((String) t);
            }

            // A network failure reports FAIL. On a later page it also undoes the pageNo increment,
            // so a failed page 3 sets pageNo back to 2 and the next pull asks for page 3 again.
            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                hideLoading();
                if (pageNo == 1) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    pageNo--;
                    refreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    /**
     * Each tab highlights itself and records its tabIndex, so later pulls reuse its filter. It
     * also resets pageNo to 1, so the reply rebuilds the list rather than appending.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.r1:
                    setTabSelected(true, false, false, false, false);
                    tabIndex = 0;
                    pageNo = 1;
                    loadComments("");
                    break;
                case R.id.r2:    //好评
                    setTabSelected(false, true, false, false, false);
                    tabIndex = 1;
                    pageNo = 1;
                    loadComments("best");
                    break;
                case R.id.r3:
                    setTabSelected(false, false, true, false, false);
                    tabIndex = 2;
                    pageNo = 1;
                    loadComments("common");
                    break;
                case R.id.r4:
                    setTabSelected(false, false, false, true, false);
                    tabIndex = 3;
                    pageNo = 1;
                    loadComments("worst");
                    break;
                case R.id.r5:
                    setTabSelected(false, false, false, false, true);
                    tabIndex = 4;
                    pageNo = 1;
                    loadComments("img");
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Each flag sets the selected state of a tab's label and count together. A null flag would
     * throw when unboxed.
     */
    public void setTabSelected(Boolean all, Boolean best, Boolean common, Boolean worst, Boolean img) {
        tvAllLabel.setSelected(all);
        tvAllCount.setSelected(all);
        tvBestLabel.setSelected(best);
        tvBestCount.setSelected(best);
        tvCommonLabel.setSelected(common);
        tvCommonCount.setSelected(common);
        tvWorstLabel.setSelected(worst);
        tvWorstCount.setSelected(worst);
        tvImgLabel.setSelected(img);
        tvImgCount.setSelected(img);
    }

    /**
     * Both callbacks reuse the filter of the current tabIndex. Any tabIndex outside 0 to 4 sends
     * no request, although pageNo has already changed.
     */
    class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Moves to the next page before requesting it. For example, after page 1 this asks for
         * page 2 with the same type, and the reply is appended.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            refreshLayout = pullToRefreshLayout;
            pageNo += 1;
            switch (tabIndex) {
                case 0:
                    loadComments("");
                    tabIndex = 0;
                    break;
                case 1:    //好评
                    loadComments("best");
                    tabIndex = 1;
                    break;
                case 2:
                    loadComments("common");
                    tabIndex = 2;
                    break;
                case 3:
                    loadComments("worst");
                    tabIndex = 3;
                    break;
                case 4:
                    loadComments("img");
                    tabIndex = 4;
                    break;
                default:
                    break;
            }
        }

        /**
         * Resets to page 1, so the reply replaces comments and rebuilds the adapter for the
         * current filter.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshLayout = pullToRefreshLayout;
            pageNo = 1;
            switch (tabIndex) {
                case 0:
                    loadComments("");
                    tabIndex = 0;
                    break;
                case 1:    //好评
                    loadComments("best");
                    tabIndex = 1;
                    break;
                case 2:
                    loadComments("common");
                    tabIndex = 2;
                    break;
                case 3:
                    loadComments("worst");
                    tabIndex = 3;
                    break;
                case 4:
                    loadComments("img");
                    tabIndex = 4;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Posted string events are ignored here.
     */
    @SuppressLint("NewApi")
    public void onEventMainThread(String event) {

    }
}
