// Stand-in for androidx.datastore.preferences.core.Preferences (AndroidX DataStore AAR): a read-only snapshot of
// stored values, looked up by a typed key.
package androidx.datastore.preferences.core

class Preferences(private val values: Map<String, Any?>) {
    class Key<T>(val name: String)

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? = values[key.name] as T?
}
