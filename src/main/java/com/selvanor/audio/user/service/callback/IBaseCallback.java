/*
 * Listener base with a loading notification and a general error notification.
 */
package com.selvanor.audio.user.service.callback;

public interface IBaseCallback {
    void onLoading();
    void onError();
}
