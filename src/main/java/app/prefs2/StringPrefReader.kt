package app.prefs2

import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref

/**
 * Reads a string from DataStore: collects the first String preference for [key] into [output].
 */
internal class StringPrefReader(
    private val key: String,
    private val holder: ContextHolder,
    private val output: Ref.ObjectRef<Any?>
) {

    suspend fun read() {
        val prefKey = stringPreferencesKey(key)
        val prefs = holder.context
        // first() suspends until DataStore emits once, then stops collecting; output gets null if
        // key is absent.
        output.element = prefs.getDataStore().data.map { it[prefKey] }.first()
    }
}
