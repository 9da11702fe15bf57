package com.lormedex.feizao.dynamic.model;

/** A picture of a moment. */
public class DynamicImageBean {

    public String imgUrl;
}
