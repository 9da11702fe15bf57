package com.gj.basemodule.model;

/** A medal's picture and its width to height. */
public class MedalConfigSampleBean {

    private final String url;
    private final float rate;

    public MedalConfigSampleBean(String url, float rate) {
        this.url = url;
        this.rate = rate;
    }

    public String getUrl() {
        return url;
    }

    public float getRate() {
        return rate;
    }
}
