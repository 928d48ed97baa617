package com.callatra.adapter;

/**
 * 自定义接口
 */

public interface OnItemSelectListener {

    /**
     * 当被选中回调该方法
     *
     * @param position
     */

    void onItemSelect(int position);
}
