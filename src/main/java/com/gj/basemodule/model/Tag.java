package com.gj.basemodule.model;

/** A personality or interest tag: its id and name, and whether the user has it. */
public class Tag {

    public String id;
    public String name;
    public boolean selected;
}
