// Stand-in for androidx.datastore.preferences.preferencesDataStore (AndroidX DataStore AAR): the store of a given
// name, here read from the Context's SharedPreferences file of that name (one snapshot per collection).
package androidx.datastore.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun preferencesDataStore(name: String): ReadOnlyProperty<Context, DataStore<Preferences>> =
    ReadOnlyProperty { context, _ ->
        object : DataStore<Preferences> {
            override val data: Flow<Preferences> = flow {
                emit(Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE).all))
            }
        }
    }
