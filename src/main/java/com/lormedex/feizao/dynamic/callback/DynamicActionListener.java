/*
 * Listener for actions on one moment; six methods receive the DynamicBean acted on, the image tap
 * also passes the DynamicImageBean and the more-action the tapped View, while follow changes and
 * mention taps carry only strings and a flag.
 */
package com.lormedex.feizao.dynamic.callback;

import android.view.View;

import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.lormedex.feizao.dynamic.model.DynamicImageBean;

public interface DynamicActionListener {
    void onFollowChanged(String state, boolean isFollow);

    void onLikeClicked(DynamicBean message);

    void onCommentClicked(DynamicBean message);

    void onDeleteClicked(DynamicBean data);

    void onMoreClicked(DynamicBean context, View view);

    void onDynamicClicked(DynamicBean position);

    void onImageClicked(DynamicBean list, DynamicImageBean config);

    void onMentionClicked(String url);
}
