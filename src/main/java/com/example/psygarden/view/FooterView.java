package com.example.psygarden.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The last row of a paged circle list: it asks its listener for the next page at the list's end. */
public class FooterView extends LinearLayout {
    public enum FooterState {
        NORMAL, NOMORE
    }

    public interface LoadMoreListener {
        /** Loads the next page. */
        void createLoadingDialog();
    }

    private final TextView textView;
    private final LoadMoreListener listener;
    private FooterState state;

    public FooterView(Context context, LoadMoreListener listener) {
        super(context);
        this.listener = listener;
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        addView(textView);
        setState(FooterState.NORMAL);
    }

    public void setState(FooterState state) {
        this.state = state;
        textView.setText(state == FooterState.NORMAL ? "正在加载更多…" : "没有更多了");
    }

    public FooterState getState() {
        return state;
    }

    /** Set on the list: when its last row shows and more pages may follow, the next one loads. */
    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                    && state == FooterState.NORMAL && listener != null) {
                listener.createLoadingDialog();
            }
        }
    }
}
