/*
 * Holds one piece of a streamed AI message: its content text, the message creation and chunk
 * update times in milliseconds, a type code and an index. Values come only from the five-argument
 * constructor and are read through getters; no method in the class changes them afterwards.
 */
package com.qiyukf.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMMessageAIStreamChunk implements Serializable {

    /**
     * 消息当前内容
     */
    private String content;

    /**
     * 消息创建时间（毫秒）
     */
    private long messageTime;

    /**
     * 消息片段更新时间（毫秒）
     */
    private long chunkTime;

    /**
     * 消息片段类型
     */
    private int type = 0;

    /**
     * 当前片段索引
     */
    private int index;

    /**
     * Leaves content null and every number at zero, including type.
     */
    private NIMMessageAIStreamChunk() {
    }

    public NIMMessageAIStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Lists every field, with content in single quotes; a null content prints as the text null.
     */
    @Override
    public String toString() {
        return "NIMMessageAIStreamChunk{" +
                "content='" + content + '\'' +
                ", messageTime=" + messageTime +
                ", chunkTime=" + chunkTime +
                ", type=" + type +
                ", index=" + index +
                '}';
    }

}
