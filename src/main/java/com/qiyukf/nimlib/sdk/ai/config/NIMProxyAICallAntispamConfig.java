/*
 * An immutable, serializable pair: whether antispam checking is enabled for an AI call, and the
 * business id it uses. Both are fixed at construction and have no setters.
 */
package com.qiyukf.nimlib.sdk.ai.config;

import java.io.Serializable;

/**
 * AI模型调用的安全（反垃圾）配置
 */
public class NIMProxyAICallAntispamConfig implements Serializable {
    private final boolean antispamEnabled;
    private final String antispamBusinessId;

    public NIMProxyAICallAntispamConfig(boolean antispamEnabled, String antispamBusinessId) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }
}
