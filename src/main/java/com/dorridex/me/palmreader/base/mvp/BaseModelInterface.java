/*
 * BasePresenter.detachView calls onDestroy and then drops its model reference.
 */
package com.dorridex.me.palmreader.base.mvp;

/**
 * A presenter's model; onDestroy releases its pending work when the presenter is detached.
 */
public interface BaseModelInterface {
    void onDestroy();
}
