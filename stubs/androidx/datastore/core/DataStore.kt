// Stand-in for androidx.datastore.core.DataStore (AndroidX DataStore, an AAR not on Maven Central): only the
// `data` flow that the shared-preferences readers in app.prefs2 collect.
package androidx.datastore.core

import kotlinx.coroutines.flow.Flow

interface DataStore<T> {
    val data: Flow<T>
}
