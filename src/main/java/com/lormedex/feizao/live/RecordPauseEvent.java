package com.lormedex.feizao.live;

/** The screen recording is to pause. */
public class RecordPauseEvent {
}
