/*
 * An immutable event wrapping one RecordEventModel, set once in the constructor and read only
 * through the getter.
 */
package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.RecordEventModel;

/** A recording is to be shared. */
public class RecordShareEvent {

    private final RecordEventModel model;

    public RecordShareEvent(RecordEventModel model) {
        this.model = model;
    }

    public RecordEventModel getModel() {
        return model;
    }
}
