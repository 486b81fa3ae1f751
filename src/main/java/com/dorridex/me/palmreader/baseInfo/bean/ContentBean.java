/*
 * Wraps one feedback string, set once in the constructor and never changed.
 */
package com.dorridex.me.palmreader.baseInfo.bean;

/**
 * Feedback body: the text the user typed, sent as {"content": ...}.
 */
public class ContentBean {

    private String content;

    public ContentBean(String content) {
        this.content = content;
    }
}
