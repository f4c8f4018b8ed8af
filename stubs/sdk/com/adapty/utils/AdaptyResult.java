package com.adapty.utils;

import com.adapty.errors.AdaptyError;

/** Stand-in for the Adapty SDK: a call's value or its error. */
public abstract class AdaptyResult<T> {

    public static final class Success<T> extends AdaptyResult<T> {
        private final T value;

        public Success(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static final class Error<T> extends AdaptyResult<T> {
        private final AdaptyError error;

        public Error(AdaptyError error) {
            this.error = error;
        }

        public AdaptyError getError() {
            return error;
        }
    }
}
