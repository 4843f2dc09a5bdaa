/*
 * Mutable bean holding the AI-related state of a message, read and written through plain getters
 * and setters. Only the stream status setter adds logic: it replaces null with the NONE status.
 * Because the field also starts as NONE, getAIStreamStatus never returns null. The @AI status, the
 * RAG list and the last chunk have no defaults and may be null. copy produces a shallow duplicate
 * that shares the list and chunk objects with the original.
 */
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.qiyukf.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.qiyukf.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;

import java.io.Serializable;
import java.util.List;

public class NIMMessageAIConfig implements Serializable {

    /**
     * 消息接收者账号ID
     */
    private String accountId;

    /**
     * 消息@AI目标账号状态，与频道服务配置对应
     */
    private NIMMessageAIStatus aiStatus;

    /**
     * 消息@AI目标账号RAG占位，与频道服务配置一致
     */
    private List<NIMAIRAGInfo> aiRAGs;

    /**
     * 是否为AI流式消息
     */
    private boolean aiStream = false;

    /**
     * AI流式消息状态
     */
    private NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE;

    /**
     * 流式消息最后一片数据，生成中断、消息更新等场景下，服务器可能会返回最后一片数据
     */
     private NIMMessageAIStreamChunk aiStreamLastChunk;

    /**
     * 获取消息接收者账号id
     *
     * @return 消息接收者账号id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置消息接收者账号id
     *
     * @param accountId 消息接收者账号id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 获取消息@AI目标账号状态
     *
     * @return 消息@AI目标账号状态
     */
    public NIMMessageAIStatus getAIStatus() {
        // May be null, because the field has no initializer and setAIStatus stores whatever it is
        // given.
        return aiStatus;
    }

    /**
     * 设置消息@AI目标账号状态
     *
     * @param aiStatus 消息@AI目标账号状态
     */
    public void setAIStatus(NIMMessageAIStatus aiStatus) {
        this.aiStatus = aiStatus;
    }

    /**
     * 获取消息@AI目标账号RAG占位
     *
     * @return 消息@AI目标账号RAG占位
     */
    public List<NIMAIRAGInfo> getAIRAGs() {
        // Returns the stored list itself, so changes the caller makes are seen by this object and
        // by any config created from it with copy().
        return aiRAGs;
    }

    /**
     * 设置消息@AI目标账号RAG占位
     *
     * @param aiRAGs 消息@AI目标账号RAG占位
     */
    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    /**
     * 获取是否为AI流式消息
     *
     * @return 是否为AI流式消息
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * 设置是否为AI流式消息
     *
     * @param aiStream 是否为AI流式消息
     */
    public void setAIStream(boolean aiStream) {
        // This flag is independent of aiStreamStatus; setting one does not update the other.
        this.aiStream = aiStream;
    }

    /**
     * 获取AI流式消息状态
     *
     * @return AI流式消息状态
     */
    public NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    /**
     * 设置AI流式消息状态
     *
     * @param aiStreamStatus AI流式消息状态
     */
    public void setAIStreamStatus(NIMMessageAIStreamStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
        // Null is mapped to NONE so the field keeps the same non-null rule as its initializer.
        // Both getAIStreamStatus and copy rely on this.
        if (this.aiStreamStatus == null) {
            this.aiStreamStatus = NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE;
        }
    }

    /**
     * 获取AI流式消息最后一个数据包
     *
     * @return AI流式消息最后一个数据包
     */
    public NIMMessageAIStreamChunk getAIStreamLastChunk() {
        // Null until a chunk is set.
        return aiStreamLastChunk;
    }

    /**
     * 设置AI流式消息最后一个数据包
     *
     * @param aiStreamLastChunk AI流式消息最后一个数据包
     */
    public void setAIStreamLastChunk(NIMMessageAIStreamChunk aiStreamLastChunk) {
        this.aiStreamLastChunk = aiStreamLastChunk;
    }

    @Override
    public String toString() {
        // Includes every field; the RAG list and the chunk are printed through their own toString.
        return "NIMMessageAIConfig{" +
                "accountId='" + accountId + '\'' +
                ", aiStatus=" + aiStatus +
                ", aiRAGs=" + aiRAGs +
                ", aiStream=" + aiStream +
                ", aiStreamStatus=" + aiStreamStatus +
                ", aiStreamLastChunk=" + aiStreamLastChunk +
                '}';
    }

    /**
     * Builds a shallow copy. The string, boolean and enum fields are carried over by value or
     * immutable reference, but the RAG list and the last chunk object are shared with the
     * original.
     */
    public NIMMessageAIConfig copy() {
        NIMMessageAIConfig config = new NIMMessageAIConfig();
        config.accountId = this.accountId;
        config.aiStatus = this.aiStatus;
        // The same List instance is assigned, so adding to or removing from it through either
        // config changes both.
        config.aiRAGs = this.aiRAGs;
        config.aiStream = this.aiStream;
        config.aiStreamStatus = this.aiStreamStatus;
        config.aiStreamLastChunk = this.aiStreamLastChunk;
        return config;
    }

}
