/*
 * A request carrying the id of the voice to delete.
 */
package com.lormedex.feizao.sound.model.request;

import tv.guojiang.core.network.request.BaseRequest;

public class DeleteVoiceRequest extends BaseRequest {

    public int id;
}
