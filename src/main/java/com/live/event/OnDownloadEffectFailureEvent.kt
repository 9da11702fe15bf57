/*
 * Event payload pairing a LiveBeautyEffect with its list position.
 */
package com.live.event

import com.gj.basemodule.model.LiveBeautyEffect

class OnDownloadEffectFailureEvent(val effect: LiveBeautyEffect, val position:Int)
