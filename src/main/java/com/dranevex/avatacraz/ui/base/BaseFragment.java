/*
 * Fragment base that fetches its VM, named by its generic argument, from the host BaseActivity's
 * provider and factory. So it shares one instance per class with that activity and its other
 * fragments. A host of any other type fails the cast.
 */
package com.dranevex.avatacraz.ui.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    private VM viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity<?> activity = (BaseActivity<?>) getActivity();
        viewModel = ViewModelProviders.of(activity, activity.getViewModelFactory()).get(BaseActivity.<VM>viewModelClass(this));
    }

    public VM getViewModel() {
        return viewModel;
    }
}
