/*
 * Lists circle categories, filling each row's cover, name and description from a local category
 * row loaded by the category id, and working out the collect state from whether a local collect
 * row exists for that id. Tapping the collect area with no stored user_id opens the login screen.
 * Otherwise it changes the local collect table first, sends the cancel or collect request, flips
 * the flag and redraws. Responses and errors from either endpoint send a refresh broadcast, and a
 * failed collect also deletes the row it inserted. Tapping the row opens that category's topic
 * list.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleCategoryListBean;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryCollectBean;
import com.callatra.common.ClickUtil;
import com.callatra.common.LogUtil;
import com.callatra.prefs.SharedPrefsHelper;

import java.util.List;

public class CircleCategoryAdapter2 extends BaseAdapter implements ResponseListener {

    /**
     * Null until setCategories is called; getCount then returns 0, so getView is not reached.
     */
    private List<CircleCategoryListBean> categories;
    private LayoutInflater inflater;
    private Context context;

    public CircleCategoryAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws.
     */
    public void setCategories(List<CircleCategoryListBean> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    // 我的圈子item 列表设置
    @Override
    public View getView(int i, View coveredView, ViewGroup viewGroup) {
        CategoryViewHolder holder = null;

        if (coveredView == null) {
            holder = new CategoryViewHolder();
            coveredView = inflater.inflate(R.layout.list_item_circle_item, viewGroup, false);
            holder.icon = (ImageView) coveredView.findViewById(R.id.iv_item_child_cover);
            holder.nameView = (TextView) coveredView.findViewById(R.id.tv_circle_item_name);
            //今日更新帖子的数量
            holder.numView = (TextView) coveredView.findViewById(R.id.tv_circle_item_num);
            holder.descView = (TextView) coveredView.findViewById(R.id.tv_circle_item_des);
            holder.collectIcon = (ImageView) coveredView.findViewById(R.id.iv_collect_flag);
            holder.collectLayout = coveredView.findViewById(R.id.rl_collect_flag);
            coveredView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) coveredView.getTag();
        }

        // The category id is parsed as a long for every local lookup below, so a non-numeric id
        // throws NumberFormatException.
        final CircleCategoryListBean category = categories.get(i);

        // Needs a local category row for this id, because the cover, name and description below
        // read it without a null check.
        CircleCategoryBean categoryInfo = ProjectApp.getDaoSession(context).getCircleCategoryBeanDao().load(Long.parseLong(category.getId()));

        CircleCategoryCollectBean collectBean = null;
        // The collect flag is worked out again from the local table on every bind, overriding
        // whatever the bean held, so a local insert or delete shows at the next redraw.
        if (ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().load(Long.parseLong(category.getId())) == null) {
        } else {
            collectBean = ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().load(Long.parseLong(category.getId()));
        }
        if (collectBean == null) {
            category.setCollect(false);
        } else {
            category.setCollect(true);
        }

        ImageLoader.getInstance().displayImage(categoryInfo.getCover(), holder.icon);
        holder.nameView.setText(categoryInfo.getName());
        // A count of exactly "0" hides the label; any other value, such as "5", is shown through
        // the formatted string resource.
        if(TextUtils.equals("0",category.getToday_topic_num())){
            holder.numView.setVisibility(View.GONE);
        }else{
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(context.getString(R.string.today_update_number_label,category.getToday_topic_num()));
        }
        holder.descView.setText(categoryInfo.getDescription());
        holder.collectIcon.setImageResource(category.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);

        // Set again on every bind so a recycled row acts on the category it now shows, not on one
        // it showed before.
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防重复点击
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // An empty stored user_id is treated as logged out; the login screen opens and
                // nothing is changed.
                if (SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance()).equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    //根据对应的categoryID进行关注或取消关注
                    if (category.isCollect()) {//取消关注 删除本地数据库并且访问界面取消接口方法，等待广播更新界面
                        // Cancel: the local row is deleted before the request is sent, so the icon
                        // already shows "not collected" while the request runs.
                        ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().deleteByKey(Long.parseLong(category.getId()));
                        RequestManager.getInstance(context).addRequest(CircleRequests.cancelCollectCategory(SharedPrefsHelper.getStringOrEmpty("token",ProjectApp.getInstance()), SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance()), category.getId(), CircleCategoryAdapter2.this));
                    } else {//添加关注  插入本地数据库并且访问加关注接口方法，等待广播更新界面
                        // The same type value is stored in the local row and sent with the collect
                        // request.
                        String bbs_type = "3";
                        // The stored user_id is parsed as a long, so a non-numeric id throws here,
                        // before anything is inserted or sent.
                        ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().insertOrReplace(new CircleCategoryCollectBean(Long.parseLong(SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance())), bbs_type, Long.parseLong(category.getId()), category.getToday_topic_num()));
                        // A failed collect removes the row inserted just above.
                        final long collectCategoryId = Long.parseLong(category.getId());
                        // Wraps the adapter as listener so that success and failure still reach
                        // the shared broadcast handling below, with the rollback added on failure.
                        RequestManager.getInstance(context).addRequest(CircleRequests.collectCategory(bbs_type, SharedPrefsHelper.getStringOrEmpty("user_id",ProjectApp.getInstance()), category.getId(), new ResponseListener() {
                            @Override
                            public void onResponse(Object rawResponse, String tag) {
                                CircleCategoryAdapter2.this.onResponse(rawResponse, tag);
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError, String tag) {
                                ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().deleteByKey(collectCategoryId);
                                CircleCategoryAdapter2.this.onErrorResponse(volleyError, tag);
                            }
                        }));
                    }
                    // Flipping the flag before any reply is safe for display, because getView
                    // reads the state again from the local table, which was already changed above.
                    category.setCollect(!category.isCollect());
                    notifyDataSetChanged();
                }
            }
        });

        // Passes the category id, its current collect flag and today's topic count to the topic
        // list screen.
        coveredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防重复点击
                if (ClickUtil.isFastClick()) {
                    return;
                }

                Intent intent = new Intent(context, CircleTopicListActivity.class);
                intent.putExtra("bbs_cate_id", category.getId());//得到圈子分类的ID
                intent.putExtra("isCollect", category.isCollect());
                intent.putExtra("today_topic_num",category.getToday_topic_num());
                context.startActivity(intent);
            }
        });

        return coveredView;
    }

    @Override
    public void onResponse(Object rawResponse, String tag) {
        // Expects the raw response to be a String; any other type throws ClassCastException.
        String responseString = (String) rawResponse;

        handleCollectResponse(responseString, tag);
    }

    public void handleCollectResponse(String response, String tag) {
        LogUtil.e("onResponse", response);

        // The tag is compared with the full social URL of each endpoint, so only cancel and
        // collect replies cause the refresh broadcast.
        if (TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CANCEL_COLLECT_CATE), tag)
                || TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_CATE), tag)) {
            CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    /**
     * A failed cancel or collect broadcasts a refresh. A failed collect also has its inserted
     * local row removed by the listener sent with it.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError, String tag) {
        LogUtil.e("onResponse", tag);

        if (TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CANCEL_COLLECT_CATE), tag)
                || TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_CATE), tag)) {
            CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    //我的圈子中的一个item
    class CategoryViewHolder {
        ImageView icon;
        TextView nameView;
        //今日更新帖子的数量
        TextView numView;
        TextView descView;
        ImageView collectIcon;
        /**
         * Click target for the collect toggle, while collectIcon shows the current state.
         */
        View collectLayout;
    }
}
