/*
 * Saves the running Application in a companion lateinit field during onCreate, before the
 * libraries start. Two @JvmStatic getters expose it, so Java can call them without going through
 * Companion.
 */
package com.selvanor.audio.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import io.realm.Realm

/**
 * The manifest's application class. It keeps itself for the static getters, so code without a
 * Context of its own (the splash's SDK start-up) can reach the application.
 */
class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Both getters throw UninitializedPropertyAccessException if they are called before this
        // assignment.
        mApplication = this
        // utilcode's SPStaticUtils, ToastUtils and ActivityUtils need the application first.
        Utils.init(this)
        // The db classes only call Realm.getDefaultInstance(), so the default realm is set up here.
        Realm.init(this)
    }

    companion object {
        private lateinit var mApplication: Application

        @JvmStatic
        fun getAppContext(): Context {
            // Returns the application context, which outlives any activity.
            return mApplication.applicationContext
        }

        @JvmStatic
        fun getApplication(): Application {
            return mApplication
        }
    }
}
