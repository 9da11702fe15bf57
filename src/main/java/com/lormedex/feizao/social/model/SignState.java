package com.lormedex.feizao.social.model;

/** Whether today is signed: status 1. */
public class SignState {

    public int status;
}
