/*
 * Holds one page of reviews for a goods item together with the totals shown above it. Every field
 * is read-only through getters.
 */
package com.callatra.activity.purchase.beans;

import java.util.List;
import java.io.Serializable;

/** GoodsComment/getList data: the counts per kind of review and one page of reviews. */
public class CommodityEvaluationBean implements Serializable {
    /**
     * count, best, common, worst and img_count are text, so a caller must parse them before any
     * sum or comparison.
     */
    private String count;
    private String best;
    private String common;
    private String worst;
    private String img_count;
    /**
     * A null list, passed to a BaseListAdapter, gives zero rows, since that adapter's getCount
     * checks for null.
     */
    private List<CommentList> list;

    public String getCount() {
        return count;
    }

    public String getBest() {
        return best;
    }

    public String getCommon() {
        return common;
    }

    public String getWorst() {
        return worst;
    }

    public String getImg_count() {
        return img_count;
    }

    public List<CommentList> getList() {
        return list;
    }
}
