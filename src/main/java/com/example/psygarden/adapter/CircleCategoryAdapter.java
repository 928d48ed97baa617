/*
 * Shows circle categories in a list, taking each row's name, cover and description from a locally
 * stored CircleCategoryBean rather than from the list bean. The collected flag comes from whether
 * a CircleCategoryCollectBean record exists for that category. Tapping a row opens
 * CircleTopicListActivity for that category. Tapping the collect area sends a user with no stored
 * id to log in; otherwise it toggles the local collect record and queues a collect or cancel
 * request. Successful responses reach handleResponse, which broadcasts a circle refresh. Because
 * getView rereads the collect table on every bind, the local record decides what the icon shows
 * after notifyDataSetChanged.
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
import com.callatra.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.bean.CircleCategoryBean;
import com.callatra.bean.CircleCategoryCollectBean;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;

import java.util.List;

public class CircleCategoryAdapter extends BaseAdapter implements ResponseListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setCategories is called; getCount reports 0 meanwhile, but getItem would throw if
     * called before then.
     */
    private List<CircleCategoryListBean> categories;

    public CircleCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference as is and redraws; passing null empties the view through
     * getCount.
     */
    public void setCategories(List<CircleCategoryListBean> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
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
        // The row position doubles as the id, so ids follow positions and change when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CircleCategoryViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle; its child views are cached
        // in a holder on the tag so rebinding skips findViewById.
        if (convertView == null) {
            holder = new CircleCategoryViewHolder();
            convertView = inflater.inflate(R.layout.list_item_circle_item, viewGroup, false);
            holder.cover = (CircleImageView) convertView.findViewById(R.id.iv_item_child_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_circle_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_circle_item_num);
            holder.des = (TextView) convertView.findViewById(R.id.tv_circle_item_des);
            holder.collectFlag = (ImageView) convertView.findViewById(R.id.iv_collect_flag);
            holder.collectLayout = convertView.findViewById(R.id.rl_collect_flag);

            convertView.setTag(holder);
        } else {
            holder = (CircleCategoryViewHolder) convertView.getTag();
        }

        final CircleCategoryListBean item = categories.get(i);

        // Item ids must be decimal strings, because Long.parseLong runs here outside the try and a
        // value like "abc" throws out of getView. A missing row makes load return null, which the
        // catch below handles.
        CircleCategoryBean bean = ProjectApp.getDaoSession(context).getCircleCategoryBeanDao().load(Long.parseLong(item.getId()));

        // The collect record is looked up by category id, and its presence overrides whatever
        // collect flag the list bean held, so inserting or deleting the record and redrawing is
        // enough to change the icon.
        CircleCategoryCollectBean collectBean = ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao()
                .load(Long.parseLong(item.getId())) != null
                ? ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().load(Long.parseLong(item.getId()))
                : null;
        if (collectBean == null) {
            item.setCollect(false);
        } else {
            item.setCollect(true);
        }
        // If no local category row exists, bean is null and the exception lands in the catch
        // below. There the placeholder background is set on the cover and the row's text is cleared.
        try {
            // The loading, empty-uri and failure images are all null, so the loader itself shows
            // nothing in those cases; images are cached in memory but not on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .cacheInMemory(true)
                    .cacheOnDisc(false).build();

            ImageLoader.getInstance().displayImage(bean.getCover(), holder.cover, options);
            holder.name.setText(bean.getName());
            // Only a count of exactly "0" hides the label; any other value, including null or
            // "00", is shown through the today_update_number_label format string.
            if (TextUtils.equals("0", item.getToday_topic_num())) {
                holder.num.setVisibility(View.GONE);
            } else {
                holder.num.setVisibility(View.VISIBLE);
                holder.num.setText(context.getString(R.string.today_update_number_label, item.getToday_topic_num()));
            }
            holder.des.setText(bean.getDescription());
            holder.collectFlag.setImageResource(item.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        } catch (Exception e) {
            holder.cover.setBackgroundResource(R.drawable.imgplacehodel_image);
            holder.name.setText("");
            holder.des.setText("");
            holder.num.setVisibility(View.GONE);
            // The collect icon is still set here so that a recycled row never keeps the previous
            // item's icon.
            holder.collectFlag.setImageResource(item.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        }

        // A fresh listener is attached on each bind because the row view is recycled and each
        // listener captures its own item.
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that ClickUtil.isFastClick reports as fast does nothing.
                if (!ClickUtil.isFastClick()) {
                    String user_id = SharedPrefsHelper.getString("user_id", ProjectApp.getInstance());
                    // An empty stored user id means no one is logged in: the login screen opens
                    // and nothing is toggled.
                    if (user_id.equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        // The local record changes right away. The server call leads to a refresh
                        // broadcast on success, and a failed collect removes its local record again.
                        if (item.isCollect()) {
                            // Uncollect deletes the local record first and then queues the cancel
                            // request with the stored token and user id, with this adapter as the
                            // listener.
                            ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao()
                                    .deleteByKey(Long.parseLong(item.getId()));
                            RequestManager.getInstance(context).addRequest(
                                    CircleRequests.cancelCollectCategory(SharedPrefsHelper.getString("token", ProjectApp.getInstance()),
                                            SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                                            item.getId(),
                                            CircleCategoryAdapter.this));
                        } else {
                            // Collect: the stored user id must parse as a long here, or
                            // NumberFormatException escapes the click handler; the new record also
                            // keeps the current today count.
                            ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().insertOrReplace(
                                    new CircleCategoryCollectBean(Long.valueOf(Long.parseLong(SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()))),
                                            "3",
                                            Long.valueOf(Long.parseLong(item.getId())),
                                            item.getToday_topic_num()));
                            RequestManager.getInstance(context).addRequest(
                                    CircleRequests.collectCategory("2",
                                            SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                                            item.getId(),
                                            new ResponseListener() {
                                                @Override
                                                public void onResponse(Object response, String url) {
                                                    CircleCategoryAdapter.this.onResponse(response, url);
                                                }

                                                @Override
                                                public void onErrorResponse(VolleyError error, String url) {
                                                    // Removes the record inserted before this request
                                                    // was sent. The next getView finds no record and
                                                    // shows the item as not collected, even though the
                                                    // click already flipped the item's flag.
                                                    ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao()
                                                            .deleteByKey(Long.parseLong(item.getId()));
                                                    notifyDataSetChanged();
                                                }
                                            }));
                        }
                        // The flag is flipped after the request is queued; the redraw that follows
                        // rereads the DAO, which already reflects the change.
                        item.setCollect(!item.isCollect());
                        notifyDataSetChanged();
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()) {
                    // Opens the topic list with the category id and today count; the isCollect
                    // extra is passed as false here.
                    Intent intent = new Intent(context, CircleTopicListActivity.class);
                    intent.putExtra("bbs_cate_id", item.getId());
                    intent.putExtra("isCollect", false);
                    intent.putExtra("today_topic_num", item.getToday_topic_num());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public void onResponse(Object response, String url) {
        // The cast requires the response object to be a String; any other type throws
        // ClassCastException.
        handleResponse((String) response, url);
    }

    @Override
    public void onErrorResponse(VolleyError error, String url) {
    }

    class CircleCategoryViewHolder {
        CircleImageView cover;

        TextView name;

        TextView num;

        TextView des;

        ImageView collectFlag;

        View collectLayout;
    }

    /**
     * Compares the URL against the two collect endpoints and sends the refresh broadcast only for
     * those; the response body itself is not inspected.
     */
    public void handleResponse(String response, String url) {
        if (TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CANCEL_COLLECT_CATE), url)
                || TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_CATE), url)) {
            CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }
}
