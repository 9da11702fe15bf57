/*
 * An immutable event holding one RecordEventModel that is fixed at construction; no setter exists,
 * so it cannot change after posting.
 */
package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.RecordEventModel;

/** A recording is to be uploaded. */
public class RecordUploadEvent {

    private final RecordEventModel model;

    public RecordUploadEvent(RecordEventModel model) {
        this.model = model;
    }

    public RecordEventModel getModel() {
        return model;
    }
}
