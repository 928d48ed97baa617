package com.callatra.pulltorefresh;

/**
 * A content view of {@link PullToRefreshLayout} that tells when it may be pulled: down when it
 * shows its top, up when it shows its end.
 */
public interface Pullable {

	boolean canPullDown();

	boolean canPullUp();
}
