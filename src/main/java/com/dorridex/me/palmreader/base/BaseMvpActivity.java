/*
 * Adds a presenter to BaseActivity's lifecycle, so that mPresenter is usable in every init hook
 * and gives up its view when the screen ends.
 */
package com.dorridex.me.palmreader.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorridex.me.palmreader.base.mvp.BasePresenter;
import com.dorridex.me.palmreader.base.mvp.BaseView;

/**
 * The presenter is created and attached to this activity before initView runs, and detached
 * (its model destroyed) when the activity is destroyed.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate, which runs the init hooks; if createPresenter returns
        // null, mPresenter stays null in those hooks.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; afterwards the presenter's getView() returns null, so its
        // callbacks must check for that.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
