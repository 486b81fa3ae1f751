/*
 * Default model with nothing to release; subclasses override onDestroy.
 */
package com.dorridex.me.palmreader.base.mvp;

public class BaseModel implements BaseModelInterface {

    @Override
    public void onDestroy() {
    }
}
