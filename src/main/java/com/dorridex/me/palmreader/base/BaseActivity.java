/*
 * Template for every screen: subclasses supply a layout id and three init hooks, and onCreate runs
 * the hooks only after the layout is inflated and bound, so they can use the bound fields;
 * onDestroy releases the binding.
 */
package com.dorridex.me.palmreader.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds the views, then runs initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, because ButterKnife looks up the annotated views in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the Unbinder makes a repeated onDestroy a no-op.
            unbinder = null;
        }
    }
}
