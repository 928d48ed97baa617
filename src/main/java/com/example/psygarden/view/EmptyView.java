/*
 * Shows a spinner and a message for one of three states and starts in loading. The whole view is
 * its own click listener, but a click acts only in the failure state. It then switches back to
 * loading before asking the retry listener to load again. The owner sets EMPTY or FAILURE when its
 * load ends.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a circle list shows in place of its rows: loading, nothing found, or a failure that a tap
 * retries.
 */
public class EmptyView extends LinearLayout implements View.OnClickListener {
    public enum ViewState {
        LOADING, EMPTY, FAILURE
    }

    public interface RetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private ViewState state;
    private RetryListener retryListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(messageView);
        setOnClickListener(this);
        // Starting in LOADING means the spinner shows before the first answer arrives.
        setState(ViewState.LOADING);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setState(ViewState state) {
        this.state = state;
        // Only LOADING shows the progress bar; EMPTY and FAILURE show the message alone.
        progressBar.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
        switch (state) {
        case LOADING:
            messageView.setText("正在加载…");
            break;
        case EMPTY:
            messageView.setText("暂无内容");
            break;
        case FAILURE:
            messageView.setText("加载失败，点击重试");
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps while loading or empty do nothing, so repeated taps cannot start a second load. The
        // state is set to LOADING before onRetry, so a listener that sets FAILURE or EMPTY at once
        // still decides the final state.
        if (state == ViewState.FAILURE && retryListener != null) {
            setState(ViewState.LOADING);
            retryListener.onRetry();
        }
    }
}
