/*
 * Serializable generic holder pairing an error flag with a typed results payload; the fields are
 * exposed only through toString, which prints both.
 */
package com.dorridex.me.palmreader.main.net;

import java.io.Serializable;

public class BaseHttpResult<T> implements Serializable{

    private static final long serialVersionUID = 1293553508250108389L;
    private boolean error;
    private T results;

    @Override
    public String toString() {
        return "BaseHttpResult{" +
                "error=" + error +
                ", results=" + results +
                '}';
    }
}
