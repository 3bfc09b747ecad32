/*
 * Presenter contract with IWeChatCallback listeners and four WeChat request methods (register
 * check, login, register, accredit), each taking a string parameter map.
 */
package com.selvanor.audio.user.login.present;

import com.selvanor.audio.user.login.callback.IWeChatCallback;

import java.util.Map;

public interface IWeChatPresent extends IBasePresent<IWeChatCallback> {
    void checkWxRegister(Map<String, String> map);
    void toWxLogin(Map<String, String> map);
    void toWxRegister(Map<String, String> map);
    void toWxAccredit(Map<String, String> map);
}
