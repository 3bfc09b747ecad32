/*
 * Realm model for an audio item, keeping paths and durations for its audio, voice and bgm parts
 * under a unique audioName.
 */
package com.selvanor.audio.db.model

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class BgmBean: RealmObject() {

    @PrimaryKey
    @Index
    @Required
    open lateinit var audioName: String

    @Required
    open lateinit var audioTime: String

    @Required
    open var audioSize: Int? = null

    @Required
    open var audioDuration: Int? = null

    @Required
    open var voiceDuration: Int? = null

    @Required
    open var bgmDuration: Int? = null

    @Required
    open lateinit var audioPath: String

    @Required
    open lateinit var voicePath: String

    @Required
    open lateinit var bgmPath: String

}
