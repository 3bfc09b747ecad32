/*
 * On each timer tick, posts a message with what set to 1 and an empty obj to the activity's
 * handler, so the work runs on that handler's thread.
 */
package com.selvanor.audio.tool.mix

import android.os.Message

import java.util.TimerTask

class MixActivityTimerTask(private val activity: MixActivity) : TimerTask() {
    override fun run() {
        val message: Message = activity.handler.obtainMessage()
        message.what = 1
        message.obj = ""
        message.sendToTarget()
    }
}
