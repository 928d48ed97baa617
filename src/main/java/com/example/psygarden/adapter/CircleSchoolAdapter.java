/*
 * Lists school circles under sticky headers grouped by the first character of each item's
 * getPinyinSuoxie value, and supports jumping between sections through SectionIndexer. setItems
 * stores the list and then derives, in order, the start position of each section and the letter
 * for each section. The header id, header label and section lookups all read from those arrays, so
 * they hold only while items stay sorted by that first character. Each row shows the item bean's
 * own cover, name, description, today count and collect flag. A row tap opens the topic list; a
 * tap on the collect area toggles a local collect record and sends a collect or cancel request. A
 * successful response from either endpoint broadcasts a circle refresh.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleSchoolItemBean;
import com.example.psygarden.circle.ApiUrls;
import com.example.psygarden.circle.CircleRequests;
import com.example.psygarden.circle.RequestManager;
import com.example.psygarden.circle.ResponseListener;
import com.example.psygarden.utils.CircleBroadcastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.bean.CircleCategoryCollectBean;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.common.ClickUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleSchoolAdapter extends BaseAdapter implements SectionIndexer,
        ResponseListener, StickyListHeadersAdapter {
    private Context context;

    private LayoutInflater inflater;

    private List<CircleSchoolItemBean> items;

    /**
     * Start index of each section within items, ascending, with 0 always first; filled by
     * setItems.
     */
    private int[] sectionPositions;

    /**
     * One letter per section, at the same index as sectionPositions; getSections returns this
     * array directly.
     */
    private Character[] sectionLetters;

    public CircleSchoolAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CircleSchoolItemBean> items) {
        // A null or empty list is ignored and the previous items and sections stay in place, so
        // this method cannot clear the list.
        if (items == null || items.size() == 0) {
            return;
        }

        this.items = items;

        // The order matters, because computeSectionLetters reads sectionPositions and must run
        // after it is assigned.
        this.sectionPositions = computeSectionPositions();
        this.sectionLetters = computeSectionLetters();

        this.notifyDataSetChanged();
    }

    // Positions where the first pinyin letter of the name changes
    private int[] computeSectionPositions() {
        // Items must already be ordered by that letter; otherwise the same letter opens several
        // sections. With initials b, b, c, c, c, d this returns [0, 2, 5]. A first character
        // without a pinyin reading stands for itself. For characters with several readings, only
        // the first is used.
        ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
        // Every item needs a non-empty getPinyinSuoxie value, since charAt(0) is read for each
        // one; setItems guarantees there is at least one item.
        char lastFirstLetter = items.get(0).getPinyinSuoxie().charAt(0);
        sectionPositions.add(0);
        for (int i = 1; i < items.size(); i++) {
            char firstLetter = items.get(i).getPinyinSuoxie().charAt(0);
            if (firstLetter != lastFirstLetter) {
                // This is the same char as firstLetter; it starts the new run at i.
                lastFirstLetter = items.get(i).getPinyinSuoxie().charAt(0);
                sectionPositions.add(i);
            }
        }
        // Copies the boxed list into an int array for the SectionIndexer lookups.
        int[] sections = new int[sectionPositions.size()];
        for (int i = 0; i < sectionPositions.size(); i++) {
            sections[i] = sectionPositions.get(i);
        }
        return sections;
    }

    private Character[] computeSectionLetters() {
        Character[] letters = new Character[sectionPositions.length];
        for (int i = 0; i < sectionPositions.length; i++) {
            // With positions [0, 2, 5] and initials b, b, c, c, c, d, this yields [b, c, d].
            letters[i] = items.get(sectionPositions[i]).getPinyinSuoxie().charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CircleSchoolViewHolder holder = null;
        if (items.size() == 0) {
            // 加个空的view，在列表个数为0的时候
            convertView = new View(context);
            return convertView;
        }
        if (convertView == null) {
            holder = new CircleSchoolViewHolder();
            convertView = inflater.inflate(R.layout.list_item_circle_item, viewGroup, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_child_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_circle_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_circle_item_num);
            holder.des = (TextView) convertView.findViewById(R.id.tv_circle_item_des);
            holder.collectFlag = (ImageView) convertView.findViewById(R.id.iv_collect_flag);
            holder.collectLayout = convertView.findViewById(R.id.rl_collect_flag);

            convertView.setTag(holder);
        } else {
            holder = (CircleSchoolViewHolder) convertView.getTag();
        }

        final CircleSchoolItemBean item = items.get(i);
        // The cover is loaded with ImageLoader's default display options rather than custom ones.
        ImageLoader.getInstance().displayImage(item.getCover(), holder.cover);
        holder.name.setText(item.getName());
        // Only a count of exactly "0" hides the label; any other value is shown through the
        // today_update_number_label format string.
        if (TextUtils.equals("0", item.getTodayTopicNum())) {
            holder.num.setVisibility(View.GONE);
        } else {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(context.getString(R.string.today_update_number_label, item.getTodayTopicNum()));
        }
        holder.des.setText(item.getDescription());
        // Here the bean's own flag drives the icon, so the click handler has to flip that flag for
        // the icon to change.
        holder.collectFlag.setImageResource(
                item.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()) {
                    String user_id = SharedPrefsHelper.getString("user_id", ProjectApp.getInstance());
                    // An empty stored user id opens the login screen and skips the toggle.
                    if (user_id.equals("")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (item.isCollect()) {
                            // Uncollect deletes the local record keyed by the item id, then queues
                            // the cancel request with the stored token and user id.
                            ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao()
                                    .deleteByKey(Long.parseLong(item.getId()));
                            RequestManager.getInstance(context).addRequest(
                                    CircleRequests.cancelCollectCategory(SharedPrefsHelper.getString("token", ProjectApp.getInstance()),
                                            SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                                            item.getId(),
                                            CircleSchoolAdapter.this));
                        } else {
                            // The stored user id and the item id must both parse as longs, or
                            // NumberFormatException escapes the click handler.
                            ProjectApp.getDaoSession(context).getCircleCategoryCollectBeanDao().insertOrReplace(
                                    new CircleCategoryCollectBean(Long.valueOf(Long.parseLong(SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()))),
                                            "1",
                                            Long.valueOf(Long.parseLong(item.getId())),
                                            item.getTodayTopicNum()));
                            // Both the collect and the cancel request report back to this
                            // adapter's own callbacks.
                            RequestManager.getInstance(context).addRequest(
                                    CircleRequests.collectCategory("1",
                                            SharedPrefsHelper.getString("user_id", ProjectApp.getInstance()),
                                            item.getId(),
                                            CircleSchoolAdapter.this));
                        }
                        // Flipping the bean flag and redrawing is what changes the icon, since
                        // getView reads isCollect from the bean.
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
                    Intent intent = new Intent(context, CircleTopicListActivity.class);
                    intent.putExtra("bbs_cate_id", item.getId());
                    // The item's current collect flag is passed on to the topic list.
                    intent.putExtra("isCollect", item.isCollect());
                    intent.putExtra("today_topic_num", item.getTodayTopicNum());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        if (convertView == null) {
            holder = new SectionViewHolder();
            convertView = inflater.inflate(R.layout.list_item_textview, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        // The label is the first character in upper case, so "b" is shown as "B"; subSequence(0,
        // 1) needs a non-empty value.
        CharSequence sectionName = items.get(position).getPinyinSuoxie().subSequence(0, 1);
        holder.label.setText(sectionName.toString().toUpperCase());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        CharSequence sectionName = items.get(position).getPinyinSuoxie().subSequence(0, 1);
        // The id is the character's code, so every item that starts with the same character shares
        // one header; 'b' gives 98. 'b' and 'B' get different ids and therefore separate headers,
        // even though both read "B".
        return sectionName.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionPositions.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with positions [0, 2, 5], section 7 gives 5 and
        // section -1 gives 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after position and returns the one before it. With
        // [0, 2, 5], position 3 stops at index 2 and returns 1, and position 0 stops at index 1
        // and returns 0. Position 6 falls through to the last section, 2.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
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

    /**
     * Caches a row's child views on its tag so recycled rows rebind without findViewById.
     */
    class CircleSchoolViewHolder {
        ImageView cover;

        TextView name;

        TextView num;

        TextView des;

        ImageView collectFlag;

        View collectLayout;
    }

    /**
     * Caches the header label view on a recycled header's tag.
     */
    class SectionViewHolder {
        TextView label;
    }

    /**
     * Only responses from the collect and cancel-collect endpoints trigger the refresh broadcast;
     * any other URL is ignored and the body is not read.
     */
    public void handleResponse(String response, String url) {
        if (TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_CANCEL_COLLECT_CATE), url)
                || TextUtils.equals(ApiUrls.getSocialUrl(ApiUrls.ApiEndpoint.CIRCLE_COLLECT_CATE), url)) {
            CircleBroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }
}
