package com.gj.basemodule.route.service;

/** A screen that other modules' views reach back into (the fans-medal panel in the room). */
public interface ServiceRouteListener {
}
