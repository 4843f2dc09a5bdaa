/*
 * Carries the parameters for an @AI request attached to a message: a required target account, plus
 * optional content, history messages, prompt variables, model settings and a streaming flag.
 * Values can be set through the public constructor and setters, or gathered in the nested Builder,
 * whose build copies each field into a new instance. isValid checks the account first, then the
 * content, then each message, then promptVariables. It logs the first failure it finds and returns
 * false.
 */
package com.qiyukf.nimlib.sdk.msg.model;

import android.text.TextUtils;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.util.StringUtils;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;

import java.io.Serializable;
import java.util.List;

public class NIMMessageAIConfigParams implements Serializable {

    private static final String TAG = "NIMMessageAIConfigParams";

    /**
     * Mutable builder with the same fields as the outer class. Each setter returns this so calls
     * can be chained, and aiStream defaults to false.
     */
    public static class Builder {
        private String accountId;
        private NIMAIModelCallContent content;
        private List<NIMAIModelCallMessage> messages;
        private String promptVariables;
        private NIMAIModelConfigParams modelConfigParams;
        private boolean aiStream = false;

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder content(NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        public Builder messages(List<NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        public Builder modelConfigParams(NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * accountId goes through the constructor because that field is final; the other fields are
         * assigned directly afterwards. build does not call isValid, so an instance with a null or
         * empty account can be created and must be validated before use.
         */
        public NIMMessageAIConfigParams build() {
            NIMMessageAIConfigParams params = new NIMMessageAIConfigParams(accountId);
            params.content = this.content;
            params.messages = this.messages;
            params.promptVariables = this.promptVariables;
            params.modelConfigParams = this.modelConfigParams;
            params.aiStream = this.aiStream;
            return params;
        }

    }

    /**
     * Final, so it is set only through a constructor; there is no setter.
     */
    private final String accountId;

    private NIMAIModelCallContent content;

    private List<NIMAIModelCallMessage> messages;

    private String promptVariables;

    private NIMAIModelConfigParams modelConfigParams;

    private boolean aiStream = false;

    /**
     * 消息@AI目标账号id，该参数为必传参数
     *
     * @param accountId 消息@AI目标账号id
     */
    public NIMMessageAIConfigParams(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The private no-argument form delegates with a null account, so any instance made this way
     * fails isValid.
     */
    private NIMMessageAIConfigParams() {
        this(null);
    }

    /**
     * 获取AI目标账号
     *
     * @return 消息@AI目标账号id，该参数为必传参数
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取AI数字人执行内容
     *
     * @return AI数字人执行内容，与messages二选一
     */
    public NIMAIModelCallContent getContent() {
        return content;
    }

    /**
     * 设置AI数字人执行内容
     *
     * @param content AI数字人执行内容，与AI数字人执行历史记录 二选一
     */
    public void setContent(NIMAIModelCallContent content) {
        this.content = content;
    }

    /**
     * 获取AI数字人执行历史记录列表
     *
     * @return AI数字人执行历史记录列表，与content二选一
     */
    public List<NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    /**
     * 设置AI数字人执行历史记录列表
     *
     * @param messages AI数字人执行历史记录列表，与AI数字人执行内容 二选一
     */
    public void setMessages(List<NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    /**
     * 获取AI数字人执行变量
     *
     * @return AI数字人执行变量
     */
    public String getPromptVariables() {
        return promptVariables;
    }

    /**
     * 设置AI数字人执行变量
     *
     * @param promptVariables AI数字人执行变量
     */
    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }


    /**
     * 获取AI数字人执行配置参数
     * @return AI数字人执行配置参数
     */
    public NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    /**
     * 设置AI数字人执行配置参数
     * @param modelConfigParams AI数字人执行配置参数
     */
    public void setModelConfigParams(NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    /**
     * 获取是否为AI流式消息@AI
     *
     * @return 是否为AI流式消息@AI
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * 设置是否为AI流式消息@AI
     *
     * @param aiStream 是否为AI流式消息@AI
     */
    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * Returns true only when the account is non-empty and each part that is present is valid. Null
     * content, a null or empty messages list and null promptVariables are all accepted, since each
     * of those checks runs only when the value is set.
     */
    public boolean isValid() {
        // Rejects both a null and a zero-length account.
        if (TextUtils.isEmpty(accountId)) {
            // Each failure logs one short reason under TAG before returning false, so the log
            // shows which check rejected the params.
            Logger.log(TAG, "accountId is empty");
            return false;
        }

        if (this.content != null && !this.content.isValid()) {
            Logger.log(TAG, "content is invalid");
            return false;
        }

        if (this.messages != null && !this.messages.isEmpty()) {
            // Checks the entries in order and returns false at the first whose isValid is false,
            // so later entries are neither examined nor logged.
            for (NIMAIModelCallMessage message : this.messages) {
                if (!message.isValid()) {
                    Logger.log(TAG, "message is invalid");
                    return false;
                }
            }
        }

        // promptVariables is optional, but when set it must pass StringUtils.isValidFormat.
        if (this.promptVariables != null && !StringUtils.isValidFormat(this.promptVariables)) {
            Logger.log(TAG, "promptVariables is invalid");
            return false;
        }

        return true;
    }
    
}
