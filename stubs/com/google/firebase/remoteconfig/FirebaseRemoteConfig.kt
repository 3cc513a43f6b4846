// Stand-in for Firebase Remote Config, which no registry here serves: only what MainActivity calls.
package com.google.firebase.remoteconfig

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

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
        val parser = appContext!!.resources.getXml(resourceId)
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
        private var appContext: Context? = null
        private val INSTANCE by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = INSTANCE
    }

    /** Declared in the manifest, so the app's context is taken before any activity starts. */
    class InitProvider : ContentProvider() {
        override fun onCreate(): Boolean {
            appContext = context?.applicationContext
            return false
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?,
                            selectionArgs: Array<String>?): Int = 0
    }
}
