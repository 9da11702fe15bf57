package com.guojiang.chatapp.dynamic.model;

import java.util.ArrayList;
import java.util.List;

/** A user's moments as the profile editor shows them: their pictures, newest first. */
public class DynamicListData {

    private final List<String> imageUrls = new ArrayList<>();

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
