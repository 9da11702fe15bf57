package com.lormedex.feizao.dynamic.model;

public class MomentsResult {
}
