package com.adapty.utils;

/** Stand-in for the Adapty SDK: receives the result of a call. */
public interface ResultCallback<T> {
    void onResult(AdaptyResult<T> result);
}
