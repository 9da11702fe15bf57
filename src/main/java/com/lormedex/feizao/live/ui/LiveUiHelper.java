package com.lormedex.feizao.live.ui;

/** Holder of the room's UI helpers (none needed yet). */
public class LiveUiHelper {
}
