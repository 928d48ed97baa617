package com.example.psygarden.fragment;
public class CirclePublishVoteFragment extends android.support.v4.app.Fragment {}
