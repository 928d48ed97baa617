/*
 * Shows the user's messages as a timeline with pull-to-refresh and load-more, paging by page
 * number with a fixed page size of 20. initViews wires RefreshListener and sends the first
 * request. Refresh resets page to 1 and lastTime to "0", load-more increments page, and both
 * resend the same request. The response handler replaces the messages list on page 1 and appends
 * on later pages, then tells the PullToRefreshLayout which gesture finished. MessageAdapter
 * renders from the shared messages list and the per-item flags content_arrow and is_show_content,
 * collapsing long messages to two lines with a down arrow or expanding them with an up arrow;
 * tapping the title flips that state.
 */
package com.callatra.activity;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralania.R;
import com.callatra.bean.MyMessageBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.net.HttpUtil;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {
    private ListView lv_message;
    private PullToRefreshLayout refresh_view;
    private MessageAdapter adapter;
    private List<MyMessageBean> messages = new ArrayList<>();
    /**
     * page is 1-based. Load-more increments it before the request, and a failed load-more steps it
     * back.
     */
    private int page = 1,pageSize=20;
    /**
     * Sent as the time parameter; in this class it is only ever reset to "0", on refresh.
     */
    private String lastTime="0";

    @Override
    public void initData() {
        setTitleText("消息");
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void initViews() {
        lv_message = (ListView) findViewById(R.id.lv_message);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new RefreshListener());
        initLoadingDialog();
    }

    /**
     * Sends user credentials plus count, page and time through AjaxParams. The page field is read
     * again when the reply arrives, to decide both how to merge the data and which indicator to
     * stop, so it must not change while a request is in flight.
     */
    private void initLoadingDialog() {
        AjaxParams params = new AjaxParams();
        params.put("token", SharedPrefsHelper.getStringOrEmpty("token", context));
        params.put("secret", SharedPrefsHelper.getStringOrEmpty("secret", context));
        params.put("user_id", SharedPrefsHelper.getStringOrEmpty("user_id", context));
        params.put("count", pageSize+"");
        params.put("page", page+"");
        params.put("time", lastTime);

        HttpUtil.sendAjaxRequest(context, "http://api.example:8026/index.php/message/index/getMessageList", params, new AjaxCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object response) {
                // The response is cast to String; handleResponse does all parsing.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogUtil.e(activityName, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("code").equals("200")) {
                        // Page 1 replaces the list and creates a fresh adapter, so any per-item
                        // expand state is dropped on refresh.
                        if (page == 1) {
                            // Gson returns a new list object; the adapter reads the field each
                            // time, so it sees the replacement.
                            messages = (List<MyMessageBean>) new Gson().fromJson(
                                    object.optString("data"), new TypeToken<List<MyMessageBean>>() {
                                    }.getType());
                            adapter = new MessageAdapter();
                            lv_message.setAdapter(adapter);
                            if (messages.size()<1){
                                showToast("暂无消息");
                            }
                        } else {
                            // Later pages are appended to the existing list. An empty page leaves
                            // the list as it is and shows a no-more toast, but page keeps its
                            // incremented value.
                            List<MyMessageBean> temp = (List<MyMessageBean>) new Gson()
                                    .fromJson(object.optString("data"),
                                            new TypeToken<List<MyMessageBean>>() {
                                            }.getType());
                            messages.addAll(temp);
                            // Covers a load-more reply arriving before any page-1 reply has set an
                            // adapter.
                            if (adapter == null) {
                                adapter = new MessageAdapter();
                                lv_message.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            if (temp.size()<1){
                                showToast("没有更多了");
                            }

                        }
                    } else {
                        // getString throws when message is absent; that lands in the catch below,
                        // and no toast is shown.
                        showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSON error as well, so the matching refresh or load-more indicator
                // is stopped once a reply arrives.
                if (page == 1) {
                    refresh_view.finishRefresh(PullToRefreshLayout.SUCCEED);
                } else {
                    refresh_view.finishLoadMore(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The same page check picks which indicator to stop. A failed load-more page is
                // stepped back so the next pull asks for it again, e.g. page 3 fails, page returns
                // to 2, and the next load-more requests 3.
                if (page == 1) {
                    refresh_view.finishRefresh(PullToRefreshLayout.SUCCEED);
                } else {
                    refresh_view.finishLoadMore(PullToRefreshLayout.SUCCEED);
                    page--;
                }
                showToast("请求失败");
            }
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onEventMainThread(String event) {

    }

    /**
     * Reads the activity's messages field live, so replacing that field or appending to it changes
     * what is shown after notifyDataSetChanged.
     */
    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return messages == null ?0:messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is recycled with its holder kept in the tag, so every visual state set
            // below must be set on each path or a reused row keeps the previous row's look.
            MessageViewHolder holder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_message,parent,false);
                holder = new MessageViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (MessageViewHolder)convertView.getTag();
            }
            MyMessageBean bean = messages.get(position);
            // These are the two line views that are anchored above and below view_round.
            RelativeLayout.LayoutParams topLineLP = (RelativeLayout.LayoutParams)holder.topLineView.
                    getLayoutParams();
            RelativeLayout.LayoutParams bottomLineLP =
                    (RelativeLayout.LayoutParams)holder.bottomLineView.getLayoutParams();
            holder.timeView.setText(bean.getCtime());
            holder.titleView.setText(bean.getTitle());
            holder.contentView.setText(bean.getContent());
            // The first row hides its top line so the timeline starts at the first marker;
            // INVISIBLE still keeps the line's space.
            if (position == 0){
                holder.topLineView.setVisibility(View.INVISIBLE);
            }else {
                holder.topLineView.setVisibility(View.VISIBLE);
            }
            holder.bottomLineView.setVisibility(View.VISIBLE);

            // Rules are re-added on every bind; adding a rule that is already present just sets
            // its anchor again.
            topLineLP.addRule(RelativeLayout.ABOVE, R.id.view_round);
            bottomLineLP.addRule(RelativeLayout.BELOW,R.id.view_round);
            topLineLP.addRule(RelativeLayout.ALIGN_LEFT,R.id.view_round);
            bottomLineLP.addRule(RelativeLayout.ALIGN_LEFT,R.id.view_round);
            holder.topLineView.setLayoutParams(topLineLP);
            holder.bottomLineView.setLayoutParams(bottomLineLP);
            // The content height is measured against the full screen width to decide below whether
            // the text counts as long.
            int contentHeight =measureTextHeight(holder.contentView,bean.getContent(),
                    ClickUtil.getScreenWidth(context));
            // content_arrow true means the item is expanded: full text with an up arrow.
            if (bean.isContent_arrow()){
                holder.contentView.setSingleLine(false);
                Drawable topArrowD = getResources().getDrawable(R.drawable.message_top_arrow);
                topArrowD.setBounds(0,0,topArrowD.getMinimumWidth(),topArrowD.getMinimumHeight());
                holder.titleView.setCompoundDrawables
                        (null,null,topArrowD,null);

            }else {
                // is_show_content "0" means the item has not been judged yet. Content under 100 px
                // tall stays fully shown with no arrow; taller content is marked "1" and collapsed
                // to two lines with a down arrow. E.g. a 60 px message is shown as is, while a 140
                // px message is marked and collapsed. The 100 is compared in raw pixels, not dp.
                if (messages.get(position).getIs_show_content().equals("0")){
                    if (contentHeight <100){
                        holder.titleView.setCompoundDrawables
                                (null,null,null,null);
                        holder.contentView.setSingleLine(false);
                    }else {
                        messages.get(position).setIs_show_content("1");
                        Drawable bottomArrowD = getResources().getDrawable(R.drawable.message_bottom_arrow);
                        bottomArrowD.setBounds(0,0,bottomArrowD.getMinimumWidth(),bottomArrowD.getMinimumHeight());
                        holder.titleView.setCompoundDrawables
                                (null,null,bottomArrowD,null);
                        holder.contentView.setMaxLines(2);
                    }
                }else {
                    // Already marked "1" and not expanded: collapsed to two lines with the down
                    // arrow.
                    Drawable bottomArrowD = getResources().getDrawable(R.drawable.message_bottom_arrow);
                    bottomArrowD.setBounds(0,0,bottomArrowD.getMinimumWidth(),bottomArrowD.getMinimumHeight());
                    holder.titleView.setCompoundDrawables
                            (null,null,bottomArrowD,null);
                    holder.contentView.setMaxLines(2);
                }
            }
            // Final copy so the click listener can reach this row's views.
            final MessageViewHolder finalHolder = holder;
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored whenever ClickUtil.isFastDoubleClick returns true.
                    if (!ClickUtil.isFastDoubleClick()){
                        // Only items marked "1" toggle: an expanded one collapses and a collapsed
                        // one expands. content_arrow is flipped, then notifyDataSetChanged makes
                        // getView redraw from the flags, which replaces the direct view changes
                        // made here.
                        if (messages.get(position).isContent_arrow()){
                            if (messages.get(position).getIs_show_content().
                                    equals("1")){
                                Drawable bottomArrowD = getResources().
                                        getDrawable(R.drawable.message_bottom_arrow);
                                bottomArrowD.setBounds(0,0,bottomArrowD.getMinimumWidth(),
                                        bottomArrowD.getMinimumHeight());
                                finalHolder.titleView.setCompoundDrawables
                                        (null,null,bottomArrowD,null);
                                finalHolder.contentView.setSingleLine(false);
                                messages.get(position).setContent_arrow(false);
                                MessageAdapter.this.notifyDataSetChanged();
                            }
                        }else {
                            if (messages.get(position).getIs_show_content().equals("1")){
                                Drawable topArrowD = getResources().getDrawable(R.drawable.message_top_arrow);
                                topArrowD.setBounds(0,0,topArrowD.getMinimumWidth(),topArrowD.getMinimumHeight());
                                finalHolder.titleView.setCompoundDrawables
                                        (null,null,topArrowD,null);
                                finalHolder.contentView.setMaxLines(2);
                                messages.get(position).setContent_arrow(true);
                                MessageAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        class MessageViewHolder {
            public TextView timeView,titleView,contentView;
            public View topLineView,bottomLineView,roundView;

            public MessageViewHolder(View itemView) {
                timeView = (TextView)itemView.findViewById(R.id.tv_time);
                titleView = (TextView)itemView.findViewById(R.id.tv_title);
                contentView = (TextView)itemView.findViewById(R.id.tv_content);
                topLineView = itemView.findViewById(R.id.view_line_top);
                bottomLineView = itemView.findViewById(R.id.view_line_bottom);
                roundView = itemView.findViewById(R.id.view_round);
            }
        }

        /**
         * Sets the text, then measures with an AT_MOST width and an UNSPECIFIED height, so the
         * result is the text's natural height when wrapped to maxWidth.
         */
        private int measureTextHeight(TextView view,String content,int maxWidth) {
            view.setText(content);
            view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            return view.getMeasuredHeight();
        }
    }
    /**
     * Converts dp to pixels using the display density, e.g. 10 dp at density 2.0 gives 20.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }
    /**
     * Both callbacks store the layout they were called from, so the response handler finishes that
     * same view.
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh_view = pullToRefreshLayout;
            page = 1;
            lastTime = "0";
            initLoadingDialog();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            refresh_view = pullToRefreshLayout;
            // Incremented before the request; the failure path undoes it.
            ++page;
            initLoadingDialog();
        }
    }
}
