package com.lormedex.feizao.sound.model;

import java.util.List;

/** The kinds of voice the plaza knows. */
public class AudioTypeDict {

    public static class Type {
        public String id;
        public String name;
    }

    public List<Type> types;
}
