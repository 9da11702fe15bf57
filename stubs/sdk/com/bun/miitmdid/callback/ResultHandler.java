package com.bun.miitmdid.callback;

/** Stand-in for the MSA device-id SDK's result owner (the SDK can't be had here). */
public class ResultHandler {
}
