/* Stand-in for Volley's DefaultRetryPolicy: the timeout, the number of retries and the timeout's growth per retry. */
package com.android.volley;

public class DefaultRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Prepares the next attempt (a longer timeout), or throws the error when no retry is left. */
    public void retry(VolleyError error) throws VolleyError {
        if (++currentRetryCount > maxNumRetries) {
            throw error;
        }
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
    }
}
