package com.gj.basemodule.model;

/**
 * A server message in its envelope with its payload ({@code data}) read as the given type.
 */
public class ResultBean<T> extends Result {
    public T data;
}
