package com.selvanor.audio.user.service.present;

import com.selvanor.audio.user.service.callback.IFeedbackCallback;

import java.util.Map;

/**
 * Implemented by FeedbackPresentImpl, which reports doFeedback results to registered
 * IFeedbackCallback listeners.
 */
public interface IFeedbackPresent extends IBasePresent<IFeedbackCallback>{
    void doFeedback(Map<String,String> map);
}
