/*
 * Realm model for one saved audio recording, unique by name; Realm needs the class and its fields
 * open so it can subclass them.
 */
package com.selvanor.audio.db.model

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class AudioBean: RealmObject() {

    @PrimaryKey
    @Index
    @Required
    open lateinit var name: String

    @Required
    open lateinit var audioName: String

    @Required
    open lateinit var audioTime: String

    @Required
    open var audioDuration: Int? = null

    @Required
    open lateinit var audioPath: String

}
