/*
 * Event payload carrying only the selected LiveBeautyEffect.
 */
package com.live.event

import com.gj.basemodule.model.LiveBeautyEffect

class SelectCleanTieZhiEvent(val effect: LiveBeautyEffect)
