package com.lormedex.feizao.live.model;

/**
 * Socket "onMaterialAward": a shower of gold (its name and amount).
 */
public class GoldMaterial {

    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
