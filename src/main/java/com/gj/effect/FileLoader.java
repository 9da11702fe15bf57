package com.gj.effect;

import java.io.File;

/** Brings an effect's file from its URL to the device. */
public interface FileLoader {
    File load(String url) throws Exception;
}
