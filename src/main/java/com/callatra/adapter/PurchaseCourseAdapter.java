package com.callatra.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.R;
import com.callatra.bean.PurchaseCourseBean;

import java.util.List;

/**
 * Shows purchasable course rows. A row can have a subject header, shown when isShow is true, and
 * one of two bodies chosen by subjecet_type. Type 0 shows the bundle body with a discounted price,
 * the original price struck through and a description. Any other type shows the single-course body
 * with one price. Both renew buttons check the row's status when tapped: "1" sends a Handler
 * message with what 0 and the position, and any other status shows status_str in a toast.
 */
public class PurchaseCourseAdapter extends BaseAdapter {

    private List<PurchaseCourseBean> purchases;
    private Context context;
    /**
     * Shared across getView calls and valid only during one bind.
     */
    PurchaseCourseViewHolder holder = null;
    /**
     * Receives the renew messages. The owner must index the same list given here.
     */
    Handler handler;

    public PurchaseCourseAdapter(Context context, List<PurchaseCourseBean> purchases, Handler handler) {
        this.purchases = purchases;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return purchases.size();
    }

    @Override
    public Object getItem(int position) {
        return purchases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row, and the holder is kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_all_course, null);
            holder = new PurchaseCourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseCourseViewHolder) convertView.getTag();
        }

        PurchaseCourseBean purchase = purchases.get(position);
        // The header is shown or hidden on every bind, because recycled rows would otherwise keep
        // the previous row's visibility.
        if (purchase.isShow()) {
            holder.subjectLayout.setVisibility(View.VISIBLE);
            holder.subjectTypeView.setText(purchase.getSubjecet_name());
            holder.subjectTitleView.setText(purchase.getSeconedtitle());
        } else {
            holder.subjectLayout.setVisibility(View.GONE);
        }
        // Exactly one of the two bodies is visible, and both visibilities are set in each branch.
        if (purchase.getSubjecet_type()==0) {
            holder.allSubjectLayout.setVisibility(View.VISIBLE);
            holder.singleSubjectLayout.setVisibility(View.GONE);
            holder.allNameView.setText(purchase.getGoods_name());
            // Unit and amount are joined with no space. For example, a unit of "¥" and an amount
            // of "99" give "¥99".
            holder.allDisPriceView.setText(purchase.getGoods_unit() + purchase.getGoods_discount_price_android());
            holder.allPriceView.setText(purchase.getGoods_unit() + purchase.getGoods_price_android());
            // setFlags replaces every paint flag with strike-through plus anti-alias. It runs on
            // each bind of a bundle row.
            holder.allPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);   //中间线
            holder.allDisView.setText(purchase.getGoods_desc());
        }else {
            holder.allSubjectLayout.setVisibility(View.GONE);
            holder.singleSubjectLayout.setVisibility(View.VISIBLE);
            holder.singleNameView.setText(purchase.getGoods_name());
            // Only the single-body views are filled here, and the hidden bundle views keep old
            // text.
            holder.singlePriceView.setText(purchase.getGoods_unit()+purchase.getGoods_price_android());
        }
        // Reads status from the list at tap time, using the position captured for this bind.
        holder.allRenewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchases.get(position).getStatus().equals("1")) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    // status_str holds the text the user sees when renewal is not allowed.
                    Toast.makeText(context, purchases.get(position).getStatus_str(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same logic as the bundle button, for the single-course body.
        holder.singleRenewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchases.get(position).getStatus().equals("1")) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else {
                    Toast.makeText(context, purchases.get(position).getStatus_str(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }
    private class PurchaseCourseViewHolder {
        private LinearLayout subjectLayout;
        private RelativeLayout singleSubjectLayout;
        private LinearLayout allSubjectLayout;

        private TextView subjectTypeView;
        private TextView allNameView;
        private TextView allDisPriceView;
        private TextView allPriceView;
        private TextView allDisView;
        private TextView allRenewView;
        private TextView singleNameView;
        private TextView singlePriceView;
        private TextView singleRenewView;
        private TextView subjectTitleView;
        private TextView dividerView;

        /**
         * Looks up every view once per inflated row, for both bodies and the header.
         */
        public PurchaseCourseViewHolder(View enterView) {
            subjectLayout = (LinearLayout) enterView.findViewById(R.id.llay_subject);

            singleSubjectLayout = (RelativeLayout) enterView.findViewById(R.id.rl_single_subject);
            allSubjectLayout = (LinearLayout) enterView.findViewById(R.id.llay_all_subject);

            subjectTypeView = (TextView) enterView.findViewById(R.id.tv_subject_type);
            allNameView = (TextView) enterView.findViewById(R.id.tv_all_name);
            allDisPriceView = (TextView) enterView.findViewById(R.id.tv_dis_price);
            allPriceView = (TextView) enterView.findViewById(R.id.tv_price);
            allDisView = (TextView) enterView.findViewById(R.id.tv_dis);
            allRenewView = (TextView) enterView.findViewById(R.id.tv_all_renew);

            singleNameView =  (TextView) enterView.findViewById(R.id.tv_single_name);
            singlePriceView =  (TextView) enterView.findViewById(R.id.tv_single_price);
            singleRenewView = (TextView) enterView.findViewById(R.id.tv_single_renew);
            subjectTitleView = (TextView) enterView.findViewById(R.id.tv_subject_seconedtitle);
            dividerView = (TextView) enterView.findViewById(R.id.view_heng_line);
        }
    }
}
