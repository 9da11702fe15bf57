package com.gj.basemodule.model;

/**
 * A message of the server in its envelope: the error number ("0" when none), the error text and
 * the command that names the message.
 */
public class Result {

    public String errno;
    public String msg;
    public String cmd;
}
