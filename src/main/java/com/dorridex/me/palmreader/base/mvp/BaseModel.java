package com.dorridex.me.palmreader.base.mvp;

public class BaseModel implements BaseModel2 {

    @Override
    public void onDestroy() {
    }
}
