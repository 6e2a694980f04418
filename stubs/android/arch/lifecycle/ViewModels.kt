// Stand-in for the android.arch.lifecycle viewmodel and livedata-core artifacts, which the registry does
// not serve: a small working replacement with only the members that the app calls.
package android.arch.lifecycle

import android.app.Application
import android.support.v4.app.FragmentActivity
import java.util.WeakHashMap

abstract class ViewModel {
    protected open fun onCleared() {}
    internal fun clear() = onCleared()
}

open class AndroidViewModel(private val application: Application) : ViewModel()

class ViewModelProvider(private val store: MutableMap<Class<*>, ViewModel>, private val factory: Factory) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> get(modelClass: Class<T>) = store.getOrPut(modelClass) { factory.create(modelClass) } as T
}

/** One instance per activity and class, cleared when the activity is destroyed. */
object ViewModelProviders {
    private val stores = WeakHashMap<FragmentActivity, MutableMap<Class<*>, ViewModel>>()

    @JvmStatic
    fun of(activity: FragmentActivity, factory: ViewModelProvider.Factory) = ViewModelProvider(stores.getOrPut(activity) {
        activity.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stores.remove(activity)?.values?.forEach { it.clear() }
        })
        mutableMapOf()
    }, factory)
}

fun interface Observer<T> {
    fun onChanged(t: T?)
}

/** Delivers each new value once to each observer whose owner is started; drops observers of destroyed owners. */
open class LiveData<T> {
    private inner class Entry(val owner: LifecycleOwner, val observer: Observer<T>, var version: Int)

    private val entries = mutableListOf<Entry>()
    private var value: T? = null
    private var version = 0

    protected open fun setValue(value: T?) {
        this.value = value
        version++
        entries.toList().forEach(::dispatch)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        val entry = Entry(owner, observer, version)
        entries += entry
        owner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) entries -= entry else dispatch(entry)
        })
    }

    private fun dispatch(entry: Entry) {
        if (entry.version == version || !entry.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        entry.version = version
        entry.observer.onChanged(value)
    }
}

open class MutableLiveData<T> : LiveData<T>() {
    public override fun setValue(value: T?) = super.setValue(value)
}
