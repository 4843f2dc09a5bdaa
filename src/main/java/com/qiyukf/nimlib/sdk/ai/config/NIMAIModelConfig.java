/*
 * A serializable, settable model configuration for an AI user. The numeric settings are boxed, so
 * each stays null until its setter is called and toString then prints "null" for it. The setters
 * take primitives, so a value once set cannot be cleared back to null through them.
 */
package com.qiyukf.nimlib.sdk.ai.config;

import java.io.Serializable;
import java.util.List;

/**
 * AI数字人的模型配置
 */
public class NIMAIModelConfig implements Serializable {
    private String model;
    private String prompt;
    private List<String> promptKeys;
    private Integer maxTokens;
    private Double topP;
    private Double temperature;

    public void setModel(String model) {
        this.model = model;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptKeys(List<String> promptKeys) {
        this.promptKeys = promptKeys;
    }

    /**
     * Autoboxes into the Integer field; there is no way to pass null here.
     */
    public void setMaxTokens(int maxTokens) {
        this.maxTokens = maxTokens;
    }

    public void setTopP(double topP) {
        this.topP = topP;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Prints every field, nulls included; the prompt is quoted even when null, giving
        // prompt='null'.
        return "NIMAIModelConfig{model='" + model + "', prompt='" + prompt + "', promptKeys=" + promptKeys
                + ", maxTokens=" + maxTokens + ", topP=" + topP + ", temperature=" + temperature + "}";
    }
}
