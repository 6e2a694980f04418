/*
 * post delivers through setValue at once, not through postValue's deferred path.
 */
package com.dranevex.avatacraz.ui.base

import android.arch.lifecycle.MutableLiveData

class LiveEvent<T> : MutableLiveData<T>() {

    fun post(value: T) = setValue(value)
}
