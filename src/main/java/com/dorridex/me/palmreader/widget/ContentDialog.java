/*
 * Base for dialogs styled with BaseDialog: the constructor inflates the subclass's layout and then
 * calls initViews, so both abstract methods run before any subclass constructor body or field
 * initializer.
 */
package com.dorridex.me.palmreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorridex.me.palmreader.R;

public abstract class ContentDialog extends Dialog {

    public Context context;
    public ContentDialog(Context context) {
        super(context,R.style.BaseDialog);
        this.context = context;
        setContentView(inflateContent(LayoutInflater.from(this.context)));
        initViews();
    }

    private View inflateContent(LayoutInflater inflater){
        return inflater.inflate(getLayoutId(),null);
    }

    protected abstract void initViews();
    /**
     * get LayoutId
     */
    protected abstract int getLayoutId();
}
