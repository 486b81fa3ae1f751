/*
 * Reply holder with no setters; its fields are filled by deserialization and read through the
 * getters.
 */
package com.dorridex.me.palmreader.main.result.bean;

/**
 * Server reply: a status code (20000 means success) and the content, which is DES encrypted.
 */
public class ResponseDTO {

    private int code;

    private String content;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    /**
     * Any other code counts as failure, including 0 when the reply lacks the field.
     */
    public boolean isSuccess() {
        return code == 20000;
    }
}
