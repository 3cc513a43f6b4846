// Stand-in for Firebase Remote Config, which no registry here serves: only what MainActivity calls.
package com.google.firebase.remoteconfig

import android.app.Application

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.IOException

import org.xmlpull.v1.XmlPullParser

/**
 * Serves the in-app defaults read from an XML resource in Remote Config's defaults format. No
 * Remote Config server can be had, so every fetch fails and nothing is ever activated.
 */
class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    /** Reads each <entry>'s <key> and <value> from the XML resource. */
    fun setDefaults(resourceId: Int) {
        // The real SDK takes the app's context from a start-up provider; the process's
        // Application serves here, on a device and under Robolectric alike.
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Application
        val parser = app.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void> =
            Tasks.forException(IOException("No Remote Config server can be reached"))

    /** Nothing is ever fetched, so there is nothing to activate. */
    fun activateFetched(): Boolean = false

    fun getString(key: String): String = defaults[key] ?: ""

    companion object {
        private val INSTANCE by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = INSTANCE
    }
}
