package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IM's picture message (the SDK can't be had here). */
public class ImageMessage extends MessageContent {

    private final Uri remoteUri;

    private ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
