package com.lormedex.feizao.social.model;

/** One of the user's videos was deleted. */
public class VideoDeleteEvent {
}
