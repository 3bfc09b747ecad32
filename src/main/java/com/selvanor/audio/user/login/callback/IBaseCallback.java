/*
 * Base listener hooks, loading and error, extended by the login callbacks.
 */
package com.selvanor.audio.user.login.callback;

public interface IBaseCallback {
    void onLoading();
    void onError();
}
