/*
 * Shares one single-thread executor across the process, so effect tasks submitted to it run one at
 * a time, in the order they were submitted.
 */
package com.lormedex.feizao.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one thread that effects load on.
 */
public final class EffectExecutor {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private EffectExecutor() {
    }

    public static Executor get() {
        return EXECUTOR;
    }
}
