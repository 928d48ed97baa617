package com.example.psygarden.view;
public interface VoteItemView {}
