/*
 * Runs on the timer's thread and only posts to the activity's handler; obtainMessage binds the
 * message, so sendToTarget delivers it on that handler's thread.
 */
package com.selvanor.audio.tool.mix

import android.os.Message

import java.util.TimerTask

//定时任务：向handler发送what=1的消息
class Mix2ActivityInitEventTask(private val mix2Activity: Mix2Activity) : TimerTask() {
    override fun run() {
        val message = mix2Activity.handler.obtainMessage()
        message.what=1
        message.obj=""
        message.sendToTarget()

    }
}
