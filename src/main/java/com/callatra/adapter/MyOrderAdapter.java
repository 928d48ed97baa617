package com.callatra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralania.R;
import com.callatra.bean.MyOrderBean;

import java.util.List;

/**
 * Shows order rows with an image, the order number, the time, the name, the lecturer, a
 * description and the amount. Status "2" shows a completed button, and any other status shows a
 * pending one. Tapping the button on an order with status "1" sends a Handler message with what 0
 * and the row position under "position". The list's owner must handle that message against the
 * same list it passed in.
 */
public class MyOrderAdapter extends BaseAdapter {

    /**
     * Supplied by the list's owner, which acts on the messages sent from button taps.
     */
    Handler handler;
    private List<MyOrderBean> orders;
    private Context context;
    /**
     * Shared across getView calls and valid only during one bind.
     */
    MyOrderViewHolder holder = null;

    public MyOrderAdapter(Context context, List<MyOrderBean> orders, Handler handler) {
        this.orders = orders;
        this.context = context;
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row, and the holder is stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_order, null);
            holder = new MyOrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderViewHolder) convertView.getTag();
        }
        final MyOrderBean order = orders.get(position);
        holder.nameView.setText(order.getGoods_name());
        // Concatenating with "" turns the value into text, so a null lecturer shows as "null".
        holder.lecturerView.setText(order.getLecturer() + "");
        ImageLoader.getInstance().displayImage(order.getGoods_img(), holder.imageView);
        holder.orderNumView.setText("订单编号:" + order.getOrder_id());
        holder.timeView.setText("成交时间:" + order.getPublish_time());
        holder.dayView.setText(order.getGoods_desc());
        holder.priceView.setText(order.getOrder_amount());
        // Both branches set background, colour and text, so recycled buttons never keep a previous
        // order's look.
        if (order.getStatus().equals("2")) {
            holder.payButton.setBackgroundResource(R.drawable.pay_success_bg);
            holder.payButton.setTextColor(context.getResources().getColor(R.color.app_theme_red));
            holder.payButton.setText("已完成");
        } else {
            holder.payButton.setBackgroundResource(R.drawable.bg_red_round_conner);
            holder.payButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.payButton.setText("待处理");
        }
        // Rebound each time so the listener uses this row's order and position.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status "1" sends a message. A status such as "3" shows the pending label,
                // but a tap does nothing.
                if (order.getStatus().equals("1")) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    // The receiver reads getData().getInt("position") and indexes its own list,
                    // which must be the list given to this adapter.
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    // The message is queued on the handler's thread and processed after the click
                    // returns.
                    handler.sendMessage(message);
                }
            }
        });

        return convertView;
    }

    private class MyOrderViewHolder {
        private ImageView imageView;
        private TextView orderNumView;
        private TextView timeView;
        private TextView nameView;
        private TextView lecturerView;
        private TextView dayView;
        private TextView priceView;
        private Button payButton;

        public MyOrderViewHolder(View enterView) {
            imageView = (ImageView) enterView.findViewById(R.id.iv_order_image);
            orderNumView = (TextView) enterView.findViewById(R.id.tv_order_num);
            timeView = (TextView) enterView.findViewById(R.id.tv_order_time);
            nameView = (TextView) enterView.findViewById(R.id.tv_order_name);
            lecturerView = (TextView) enterView.findViewById(R.id.tv_order_lecturer);
            dayView = (TextView) enterView.findViewById(R.id.tv_order_day);
            priceView = (TextView) enterView.findViewById(R.id.tv_order_price);
            payButton = (Button) enterView.findViewById(R.id.btn_pay_state);
        }
    }

}
