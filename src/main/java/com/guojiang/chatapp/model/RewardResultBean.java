package com.guojiang.chatapp.model;

/** What opening a red envelope gave. */
public class RewardResultBean {
}
