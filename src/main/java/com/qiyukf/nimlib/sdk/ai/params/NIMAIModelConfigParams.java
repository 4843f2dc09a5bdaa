/*
 * Per-call overrides for the model settings. Every setter takes a boxed value, so passing null
 * clears an override.
 */
package com.qiyukf.nimlib.sdk.ai.params;

import java.io.Serializable;

/**
 * 调用时覆盖的模型配置；未设置的项为 null，不写入请求
 */
public class NIMAIModelConfigParams implements Serializable {
    private String prompt;
    private Integer maxTokens;
    private Double topP;
    private Double temperature;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * May return null; unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getMaxTokens() {
        return maxTokens;
    }

    public void setMaxTokens(Integer maxTokens) {
        this.maxTokens = maxTokens;
    }

    public Double getTopP() {
        return topP;
    }

    public void setTopP(Double topP) {
        this.topP = topP;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }
}
