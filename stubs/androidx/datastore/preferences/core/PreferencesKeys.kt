// Stand-in for the key factories of androidx.datastore.preferences.core (AndroidX DataStore AAR).
package androidx.datastore.preferences.core

fun longPreferencesKey(name: String): Preferences.Key<Long> = Preferences.Key(name)

fun stringPreferencesKey(name: String): Preferences.Key<String> = Preferences.Key(name)
