/*
 * Base for presenters that pair a model M with a view V: attachView stores the view and builds a
 * new model, and detachView destroys the model and clears both references.
 */
package com.dorridex.me.palmreader.base.mvp;

/**
 * Holds the view while attached and the model it creates on attach. After detachView both are
 * null, so late callbacks find no view.
 */
public abstract class BasePresenter<M extends BaseModelInterface, V extends BaseView> {

    private M mModel;
    private V mView;

    /**
     * Called from attachView, not from a constructor, so subclass fields are already set when it
     * runs.
     */
    protected abstract M createModel();

    public void attachView(V view) {
        mView = view;
        mModel = createModel();
    }

    public void detachView() {
        if (mModel != null) {
            mModel.onDestroy();
            mModel = null;
        }
        mView = null;
    }

    public M getModel() {
        return mModel;
    }

    public V getView() {
        return mView;
    }
}
