/*
 * An AI user as seen by callers: its model type and its model configuration.
 */
package com.qiyukf.nimlib.sdk.ai.model;

import com.qiyukf.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;

/**
 * AI数字人
 */
public interface NIMAIUser {

    NIMAIModelType getModelType();

    NIMAIModelConfig getModelConfig();
}
