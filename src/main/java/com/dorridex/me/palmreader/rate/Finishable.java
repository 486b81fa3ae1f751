/*
 * Callback through which the rate flow lets its caller close or move on.
 */
package com.dorridex.me.palmreader.rate;

public interface Finishable {
	void finish();
}
