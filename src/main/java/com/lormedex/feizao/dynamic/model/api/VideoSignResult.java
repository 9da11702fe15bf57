package com.lormedex.feizao.dynamic.model.api;

public class VideoSignResult {
}
