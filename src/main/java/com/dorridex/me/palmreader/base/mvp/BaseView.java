package com.dorridex.me.palmreader.base.mvp;

/**
 * Marker for the views that presenters report to.
 */
public interface BaseView {
}
