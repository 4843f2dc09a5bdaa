/*
 * Holds one piece of a streamed AI reply: its text, a timestamp, a type code and a sequence
 * number. There are no setters, so the public four-argument constructor is the only place fields
 * get their values.
 */
package com.qiyukf.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * AI模型流式调用返回的片段实体类
 */
public class NIMAIModelStreamCallChunk implements Serializable {

    /**
     * 返回内容
     */
    private String content;

    /**
     * 返回时间戳
     */
    private long chunkTime;

    /**
     * 返回类型
     */
    private int type;

    /**
     * 片段序号
     */
    private int index;

    /**
     * Not callable from outside the class; an instance made this way keeps null content and zero
     * for every number.
     */
    private NIMAIModelStreamCallChunk() {

    }

    public NIMAIModelStreamCallChunk(String content, long chunkTime, int type, int index) {
        this.content = content;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    /**
     * 获取片段内容
     *
     * @return 片段内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取片段时间戳
     *
     * @return 返回时间戳
     */
    public long getChunkTime() {
        return chunkTime;
    }

    /**
     * 获取片段类型
     *
     * @return 返回类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取片段序号
     *
     * @return 片段序号
     */
    public int getIndex() {
        return index;
    }

    /**
     * Prints content in full, whereas the stream content holder masks its own message text when
     * printed.
     */
    @Override
    public String toString() {
        return "NIMAIModelStreamCallChunk{" +
                "content='" + content + '\'' +
                ", chunkTime=" + chunkTime +
                ", type=" + type +
                ", index=" + index +
                '}';
    }
}
