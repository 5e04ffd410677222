/*
 * Gives a context access to the preferences DataStore named FlutterSharedPreferences.
 */
package app.prefs2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Holds the application context whose DataStore the preference readers collect.
 */
internal class ContextHolder(@JvmField val context: Context)

/**
 * The preferencesDataStore delegate keeps a single instance for this name per process, so every
 * getDataStore() call shares it.
 */
private val Context.sharedPreferencesDataStore: DataStore<Preferences> by preferencesDataStore("FlutterSharedPreferences")

internal fun Context.getDataStore(): DataStore<Preferences> = sharedPreferencesDataStore
