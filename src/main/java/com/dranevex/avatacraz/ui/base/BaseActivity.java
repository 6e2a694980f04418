/*
 * Base for activities whose view model type is the generic argument. onCreate builds a
 * BaseViewModel.Factory and calls super.onCreate. It then reads VM from the subclass's generic
 * superclass and fetches it through ViewModelProviders, so getViewModel is usable after
 * super.onCreate returns. Fragments of the activity reach the same provider through
 * getViewModelFactory. Small helpers set the toolbar and the leading and trailing icons.
 */
package com.dranevex.avatacraz.ui.base;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.vrchat.crazy.avatars.skins.R;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {

    private VM viewModel;
    private ViewModelProvider.Factory viewModelFactory;

    /**
     * Reads the first type argument of the owner's direct superclass. So the concrete class must
     * extend BaseActivity or BaseFragment with the type written out. A deeper subclass or a raw
     * type makes the cast fail or yields the wrong class.
     */
    static <T> Class<T> viewModelClass(Object owner) {
        return (Class<T>) ((ParameterizedType) owner.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because fragments restored during super.onCreate call
        // getViewModelFactory from their own onCreate.
        viewModelFactory = new BaseViewModel.Factory(getApplication());
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(BaseActivity.<VM>viewModelClass(this));
    }

    public VM getViewModel() {
        return viewModel;
    }

    public ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    public void addLeadingIcon(int drawableRes, View.OnClickListener click) {
        addIcon(R.id.imageViewHome, drawableRes, click);
    }

    public void addTrailingIcon(int drawableRes, View.OnClickListener click) {
        addIcon(R.id.imageViewTrailing, drawableRes, click);
    }

    /**
     * The id must exist in the current content view; otherwise findViewById gives null and the
     * next line throws.
     */
    private void addIcon(int id, int drawableRes, View.OnClickListener click) {
        ImageView icon = findViewById(id);
        icon.setImageResource(drawableRes);
        icon.setOnClickListener(click);
    }

    /**
     * Resolves a dimension resource to whole pixels, rounded by getDimensionPixelSize.
     */
    public int px(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public void setToolbar(int drawableRes, View.OnClickListener click) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(drawableRes);
        toolbar.setNavigationOnClickListener(click);
    }
}
