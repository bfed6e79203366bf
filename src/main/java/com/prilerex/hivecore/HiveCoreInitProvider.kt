/*
 * initContext is set in onCreate, or by hand through setInitContext; callers can test
 * isInitContextInitialized first, since reading an unset lateinit throws. The provider serves no
 * data: query, getType and insert return null, and delete and update report 0 rows.
 */
package com.prilerex.hivecore

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Created by the system at app start (registered in the manifest), before any Activity, so the
 * core has its application context.
 */
class HiveCoreInitProvider : ContentProvider() {
    companion object {
        lateinit var initContext: Context

        fun isInitContextInitialized(): Boolean = ::initContext.isInitialized

        /**
         * These JVM names differ from initContext's own generated accessors, which have the same
         * signatures, so the two don't clash.
         */
        @JvmName("initContextOf")
        fun getInitContext(): Context = initContext

        @JvmName("initContextTo")
        fun setInitContext(context: Context) {
            initContext = context
        }
    }

    override fun onCreate(): Boolean {
        // Keeps the application context, not the provider's; if context is null, initContext stays
        // unset.
        context?.applicationContext?.let { initContext = it }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
