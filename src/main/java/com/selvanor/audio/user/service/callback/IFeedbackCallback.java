/*
 * Feedback listener that gets the parsed FeedbackBean on success, or onFeedbackError on failure.
 */
package com.selvanor.audio.user.service.callback;

import com.selvanor.audio.bean.FeedbackBean;

public interface IFeedbackCallback extends IBaseCallback{
    void onFeedbackSuccess(FeedbackBean feedbackBean);
    void onFeedbackError();
}
