/*
 * Event wrapping a RewardResultBean so it can be delivered to listeners.
 */
package com.lormedex.feizao.dynamic.event

import com.guojiang.chatapp.model.RewardResultBean

class OnEnvelopeOpenSuccess(val bean: RewardResultBean)
