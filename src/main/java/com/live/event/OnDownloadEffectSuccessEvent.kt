/*
 * Event payload pairing a LiveBeautyEffect with its list position.
 */
package com.live.event

import com.gj.basemodule.model.LiveBeautyEffect

class OnDownloadEffectSuccessEvent(val effect:LiveBeautyEffect,val position:Int)
