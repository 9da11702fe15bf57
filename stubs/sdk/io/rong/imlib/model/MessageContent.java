package io.rong.imlib.model;

/** Stand-in for RongCloud IM's message body type (the SDK can't be had here). */
public abstract class MessageContent {
}
