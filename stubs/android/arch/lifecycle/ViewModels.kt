// Stand-in for android.arch.lifecycle viewmodel and livedata-core, which are not served: a small working
// replacement with only the members that the app calls.
package android.arch.lifecycle

import android.app.Application
import android.support.v4.app.FragmentActivity
import java.util.WeakHashMap

abstract class ViewModel {
    protected open fun onCleared() {}
}

open class AndroidViewModel(application: Application) : ViewModel()

class ViewModelProvider(private val store: MutableMap<Class<*>, ViewModel>, private val factory: Factory) {
    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T
    }

    fun <T : ViewModel> get(modelClass: Class<T>) = store.getOrPut(modelClass) { factory.create(modelClass) } as T
}

object ViewModelProviders {
    /**
     * Stores are keyed by activity instance, so a recreated activity gets new view models. Real
     * ViewModelProviders keeps them across configuration changes.
     */
    private val stores = WeakHashMap<FragmentActivity, MutableMap<Class<*>, ViewModel>>()

    @JvmStatic
    fun of(activity: FragmentActivity, factory: ViewModelProvider.Factory) =
        ViewModelProvider(stores.getOrPut(activity) { mutableMapOf() }, factory)
}

fun interface Observer<T> {
    fun onChanged(t: T?)
}

open class LiveData<T> {
    private val observers = mutableMapOf<Observer<T>, LifecycleOwner>()

    /**
     * This stub keeps no value: inactive observers miss it. Real LiveData stores it and delivers
     * it when an observer becomes active.
     */
    protected open fun setValue(value: T?) = observers.toList().forEach { (observer, owner) ->
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) observer.onChanged(value)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        observers[observer] = owner
        owner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers -= observer
        })
    }
}

open class MutableLiveData<T> : LiveData<T>() {
    public override fun setValue(value: T?) = super.setValue(value)
}
