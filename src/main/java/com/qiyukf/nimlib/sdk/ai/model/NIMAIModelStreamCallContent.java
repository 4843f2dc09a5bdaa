/*
 * Carries the running state of a streamed AI reply: message text, a type code and the most recent
 * chunk, all changed through setters. copy builds a new holder with the same three values, and the
 * chunk object is shared rather than duplicated.
 */
package com.qiyukf.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * AI模型流式调用返回的内容实体类
 */
public class NIMAIModelStreamCallContent implements Serializable {

    /**
     * 返回内容
     */
    private String msg;

    /**
     * 返回类型
     */
    private int type;

    /**
     * 最后一个返回的片段
     */
    private NIMAIModelStreamCallChunk lastChunk;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NIMAIModelStreamCallChunk getLastChunk() {
        return lastChunk;
    }

    public void setLastChunk(NIMAIModelStreamCallChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    @Override
    public String toString() {
        // The message text is replaced by a fixed mask so printing this object hides it, yet the
        // last chunk's own toString still prints that chunk's content.
        return "NIMAIModelStreamCallContent{" +
                "msg='" + "******" + '\'' +
                ", type=" + type +
                ", lastChunk=" + lastChunk +
                '}';
    }

    public NIMAIModelStreamCallContent copy() {
        NIMAIModelStreamCallContent copy = new NIMAIModelStreamCallContent();
        copy.msg = this.msg;
        copy.type = this.type;
        copy.lastChunk = this.lastChunk;
        return copy;
    }


}
