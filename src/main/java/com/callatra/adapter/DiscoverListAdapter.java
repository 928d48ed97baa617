/*
 * Binds Bean rows of two kinds: type 1 becomes a grey TextView section title that
 * PinnedSectionListView keeps pinned, and any other type becomes an app row built in code by
 * AppHolder, with no layout file. Recycled rows are checked by class or tag before reuse. Each
 * bind sets a fresh click listener that opens the row's disUrl.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callatra.bean.Bean;
import com.callatra.widget.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The discover list: section titles (type 1, pinned while their section scrolls) and the apps under
 * them with icon, name, stars, downloads, size, description and status; a tap opens the app's page.
 */
public class DiscoverListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    private final Context context;
    private final List<Bean> items;

    public DiscoverListAdapter(Context context, List<Bean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null: its size is read directly.
        return items.size();
    }

    @Override
    public Bean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row, so getItemViewType must return 0 or 1; every Bean's type has to be one
        // of those values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only titles (type 1) are pinned; PinnedSectionListView asks this for each view type.
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Bean bean = items.get(position);
        // 10 dp in pixels, truncated. At density 1.5 this is 15 px, so titles get 15 px at the
        // sides and 7 px at top and bottom (15 / 2 in integer division).
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        if (bean.getType() == 1) {
            // The list passes back a view of the same type, so a title row arrives as a TextView;
            // the instanceof check still guards against anything else.
            TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            title.setBackgroundColor(0xFFEEEEEE);
            title.setText(bean.getText());
            return title;
        }
        AppHolder holder;
        // An app row carries its AppHolder as tag. Any other view, or none, makes a new holder
        // whose row becomes the convertView.
        if (convertView == null || !(convertView.getTag() instanceof AppHolder)) {
            holder = new AppHolder(context);
            holder.row.setPadding(padding, padding, padding, padding);
            convertView = holder.row;
            convertView.setTag(holder);
        } else {
            holder = (AppHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled row still shows the previous app's
        // icon, texts and rating.
        ImageLoader.getInstance().displayImage(bean.getImageurl(), holder.icon);
        holder.name.setText(bean.getName());
        // A null or empty rating shows no stars. Any other text goes to Float.parseFloat and must
        // be a number; e.g. "4.5" fills four and a half stars.
        holder.stars.setRating(TextUtils.isEmpty(bean.getRatingBar()) ? 0 : Float.parseFloat(bean.getRatingBar()));
        // Joins downloads, size and status with two spaces, e.g. "100", "2M" and "new" give "100
        // 2M  new". A null part prints as "null".
        holder.info.setText(bean.getDownloads() + "  " + bean.getSize() + "  " + bean.getStatus());
        holder.description.setText(bean.getDescription());
        // Replaced on each bind so that the captured bean is the one the recycled row now shows.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no disUrl the tap does nothing.
                if (!TextUtils.isEmpty(bean.getDisUrl())) {
                    // NEW_TASK lets the Intent start from a context that is not an Activity;
                    // ACTION_VIEW leaves the choice of handler for the URL to the system.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDisUrl()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        return convertView;
    }

    /**
     * The views of an app row, built in code: a horizontal row with a 48 dp icon and then a
     * vertical column of name, small rating bar, info line and description.
     */
    private static class AppHolder {
        final LinearLayout row;
        final ImageView icon;
        final TextView name;
        final RatingBar stars;
        final TextView info;
        final TextView description;

        AppHolder(Context context) {
            row = new LinearLayout(context);
            icon = new ImageView(context);
            // 48 dp in pixels, e.g. 96 px at density 2.0.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new TextView(context);
            stars = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            stars.setNumStars(5);
            info = new TextView(context);
            description = new TextView(context);
            texts.addView(name);
            texts.addView(stars);
            texts.addView(info);
            texts.addView(description);
            row.addView(texts);
        }
    }
}
