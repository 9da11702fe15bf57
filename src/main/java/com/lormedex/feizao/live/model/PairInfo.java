package com.lormedex.feizao.live.model;

/**
 * One line of an activity card: a label and its value.
 */
public class PairInfo implements java.io.Serializable {

    public String name;
    public String value;
}
