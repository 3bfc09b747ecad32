package com.selvanor.audio.user.service.present;

/**
 * Contract for presenters that keep listeners of type T, added and removed by these two methods.
 */
public interface IBasePresent<T> {
    void registerCallback(T t);
    void unregisterCallback(T t);
}
