/*
 * AI-model user profile: the inherited UserBase fields plus a model type and model config, both
 * set through setters and null until then. toString chooses between a full and a shortened
 * description depending on the logger's debug flag.
 */
package com.qiyukf.nimlib.ai.model;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;
import com.qiyukf.nimlib.sdk.ai.model.NIMAIUser;
import com.qiyukf.nimlib.user.UserBase;

public final class AIUser extends UserBase implements NIMAIUser {
    /**
     * Null until setModelConfig is called. toString prints it in both the debug and non-debug
     * forms.
     */
    private NIMAIModelConfig modelConfig;
    private NIMAIModelType modelType;

    @Override // com.qiyukf.nimlib.sdk.ai.model.NIMAIUser
    public final NIMAIModelType getModelType() {
        return this.modelType;
    }

    @Override // com.qiyukf.nimlib.sdk.ai.model.NIMAIUser
    public final NIMAIModelConfig getModelConfig() {
        return this.modelConfig;
    }

    public final void setModelType(NIMAIModelType modelType) {
        this.modelType = modelType;
    }

    public final void setModelConfig(NIMAIModelConfig modelConfig) {
        this.modelConfig = modelConfig;
    }

    /** Profile details are only included when the logger's debug mode is on. */
    @Override
    public final String toString() {
        // Logger.isDebug() is checked on every call, so the output switches as soon as the debug
        // flag changes.
        if (Logger.isDebug()) {
            return "NIMAIUser{accountId='" + getAccount() + "', name='" + getName() + "', avatar='" + getAvatar() + "', sign='" + getSignature() + "', email='" + getEmail() + "', birthday='" + getBirthday() + "', mobile='" + getMobile() + "', gender=" + getGenderValue() + ", ex='" + getExtension() + "', updateTime=" + getUpdateTimestamp() + ", modelType=" + this.modelType + ", modelConfig=" + this.modelConfig + "}";
        }
        // The short form keeps only account id, update time, model type and config. It leaves out
        // name, avatar, signature, email, birthday, mobile, gender and extension.
        return "NIMAIUser{accountId='" + getAccount() + "', updateTime=" + getUpdateTimestamp() + ", modelType=" + this.modelType + ", modelConfig=" + this.modelConfig + "}";
    }
}
