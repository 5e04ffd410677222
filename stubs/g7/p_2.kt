// Stand-in for the shared_preferences plugin's DataStore mapping collector (obfuscated name kept by its caller):
// passes on, for every Preferences snapshot, the mapped value of one key.
package g7

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import preferences.ValueMapper

class p_2(
    private val downstream: FlowCollector<Any?>,
    private val key: Preferences.Key<*>,
    private val mapper: ValueMapper,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(mapper.map((value as Preferences)[key]))
    }
}
