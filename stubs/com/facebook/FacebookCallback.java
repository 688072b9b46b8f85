// Plain stand-in for Facebook login (com.facebook, not rebuilt): the outcome of a login attempt.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
