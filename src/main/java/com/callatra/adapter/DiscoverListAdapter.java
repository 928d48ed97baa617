package com.callatra.adapter;
public class DiscoverListAdapter extends android.widget.BaseAdapter {}
