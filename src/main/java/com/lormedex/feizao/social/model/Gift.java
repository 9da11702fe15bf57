package com.lormedex.feizao.social.model;

/** A reward of the sign-in: its name, how many, its picture. */
public class Gift {

    public String name;
    public int num;
    public String img;
}
