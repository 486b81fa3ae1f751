package com.dorridex.me.palmreader.widget;

/**
 * Progress callbacks; each takes a progress from 0 to 100.
 */
public interface ProgressListener {
    void durProgressChange(float progress);
    void setDurProgress(float progress);
    void moveStartProgress(float progress);
    void moveStopProgress(float progress);
}
