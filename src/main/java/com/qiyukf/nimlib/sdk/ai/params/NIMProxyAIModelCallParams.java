/*
 * Request parameters for an AI model call made through the server. Account id, request id and
 * content are fixed at construction; messages, prompt variables, model config, antispam config and
 * the stream flag are optional and set later by setters or the nested Builder. isValid checks the
 * required values plus any supplied messages and prompt variables, and does not examine model
 * config or antispam config. build copies the Builder's values into a new instance without calling
 * isValid.
 */
package com.qiyukf.nimlib.sdk.ai.params;

import android.text.TextUtils;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.util.StringUtils;
import com.qiyukf.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端代理调用AI模型请求参数
 */
public class NIMProxyAIModelCallParams implements Serializable {

    private static final String TAG = "NIMProxyAIModelCallParams";

    /**
     * 账号id
     */
    private final String accountId;

    /**
     * Must be non-empty for isValid to pass; like accountId it cannot change after construction.
     */
    private final String requestId;

    /**
     * 查询内容实体
     */
    private final NIMAIModelCallContent content;

    /**
     * 上下文
     */
    private List<NIMAIModelCallMessage> messages;

    /**
     * 提示词变量
     */
    private String promptVariables;

    /**
     * AI模型配置，用于动态配置模型属性
     */
    private NIMAIModelConfigParams modelConfigParams;

    /**
     * AI模型调用安全配置
     */
    private NIMProxyAICallAntispamConfig antispamConfig;

    /**
     * 是否是AI流式返回
     */
    private boolean aiStream = false;

    /**
     * Stores the three required values unchecked; empty or null ones are caught only by isValid.
     */
    public NIMProxyAIModelCallParams(String accountId, String requestId, NIMAIModelCallContent content) {
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    /**
     * Not reachable from outside; every field starts null or false.
     */
    private NIMProxyAIModelCallParams() {
        this(null, null, null);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public NIMAIModelCallContent getContent() {
        return content;
    }

    public List<NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public void setModelConfigParams(NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public NIMProxyAICallAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(NIMProxyAICallAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * Returns false at the first failing check in the order account id, request id, content,
     * messages, prompt variables; an empty account id with null content logs only the account id
     * warning.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            Logger.warn(TAG, "accountId is empty");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.warn(TAG, "requestId is empty");
            return false;
        }
        // The null test short-circuits, so content.isValid is only called on a non-null content.
        if (content == null || !content.isValid()) {
            Logger.warn(TAG, "content is invalid");
            return false;
        }
        // No context counts as valid; one bad element, say the third of five, fails the whole
        // request.
        if (messages != null && !messages.isEmpty()) {
            for (NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    Logger.warn(TAG, "message is invalid");
                    return false;
                }
            }
        }
        // An empty string is not null, so it still goes through isValidFormat.
        if (promptVariables != null && !StringUtils.isValidFormat(promptVariables)) {
            Logger.warn(TAG, "promptVariables is invalid");
            return false;
        }
        return true;
    }

    /**
     * Staging area whose fields start null or false; each setter returns this so calls chain, and
     * one Builder can serve several build calls.
     */
    public static class Builder {
        private String accountId;
        private String requestId;
        private NIMAIModelCallContent content;
        private List<NIMAIModelCallMessage> messages;
        private String promptVariables;
        private NIMAIModelConfigParams modelConfigParams;
        private NIMProxyAICallAntispamConfig antispamConfig;
        private boolean aiStream = false;

        public Builder() {
        }

        /**
         * 设置账号id
         *
         * @param accountId 账号id
         * @return 构建器
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * 设置请求id
         *
         * @param requestId 请求id
         * @return 构建器
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * 设置查询内容实体
         *
         * @param content 查询内容实体
         * @return 构建器
         */
        public Builder content(NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        /**
         * 设置上下文
         *
         * @param messages 上下文
         * @return 构建器
         */
        public Builder messages(List<NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * 设置提示词变量
         *
         * @param promptVariables 提示词变量
         * @return 构建器
         */
        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        /**
         * 设置AI模型配置，用于动态配置模型属性
         *
         * @param modelConfigParams 配置实体
         * @return 构建器
         */
        public Builder modelConfigParams(NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        /**
         * 设置AI模型调用安全配置
         *
         * @param antispamConfig 安全配置
         * @return 构建器
         */
        public Builder antispamConfig(NIMProxyAICallAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        /**
         * 设置是否是AI流式返回
         *
         * @param aiStream 是否是AI流式返回
         * @return 构建器
         */
        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        public NIMProxyAIModelCallParams build() {
            // Required values go through the constructor and optional ones are assigned directly;
            // the messages list is the same instance given to the Builder, so later changes to it
            // show in the built params.
            NIMProxyAIModelCallParams params = new NIMProxyAIModelCallParams(accountId, requestId, content);
            params.messages = messages;
            params.promptVariables = promptVariables;
            params.modelConfigParams = modelConfigParams;
            params.antispamConfig = antispamConfig;
            params.aiStream = aiStream;
            return params;
        }
    }
}
