/*
 * Realm model for a saved video, unique by videoName; each @Required field, including the nullable
 * videoDuration, must be non-null when stored.
 */
package com.selvanor.audio.db.model

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class VideoBean: RealmObject() {

    @PrimaryKey
    @Index
    @Required
    open lateinit var videoName: String

    @Required
    open lateinit var videoTime: String

    @Required
    open var videoDuration: Int? = null

    @Required
    open lateinit var videoPath: String

}
