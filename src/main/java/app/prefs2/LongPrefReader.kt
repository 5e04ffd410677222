package app.prefs2

import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref

/**
 * Reads a long from DataStore: collects the first Long preference for [key] into [output].
 */
internal class LongPrefReader(
    private val key: String,
    private val holder: ContextHolder,
    private val output: Ref.ObjectRef<Any?>
) {

    suspend fun read() {
        val prefKey = longPreferencesKey(key)
        val prefs = holder.context
        // Takes one snapshot and then stops collecting; output gets null when nothing is stored
        // under key.
        output.element = prefs.getDataStore().data.map { it[prefKey] }.first()
    }
}
