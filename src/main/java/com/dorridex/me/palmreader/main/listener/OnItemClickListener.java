/*
 * Callback that receives the index of a clicked item in a list.
 */
package com.dorridex.me.palmreader.main.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
