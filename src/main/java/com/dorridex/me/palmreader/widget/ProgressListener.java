package com.dorridex.me.palmreader.widget;

/**
 * Progress callbacks; three take a fraction, setDurProgress takes a value.
 */
public interface ProgressListener {
    void durProgressChange(float fraction);
    void setDurProgress(float value);
    void moveStartProgress(float fraction);
    void moveStopProgress(float fraction);
}
