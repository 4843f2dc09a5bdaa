/*
 * Maps the three message roles to the lowercase strings they carry. typeOfValue converts a string
 * back to a role and returns null, not a default, when nothing matches.
 */
package com.qiyukf.nimlib.sdk.ai.enums;

import java.util.Objects;

/**
 * 模型角色枚举，用于标识消息是回答还是问题
 */
public enum NIMAIModelRoleType {

    /**
     * 系统
     */
    NIM_AI_MODEL_ROLE_TYPE_SYSTEM("system"),

    /**
     * 用户
     */
    NIM_AI_MODEL_ROLE_TYPE_USER("user"),

    /**
     * AI
     */
    NIM_AI_MODEL_ROLE_TYPE_ASSISTANT("assistant");

    private String value;

    NIMAIModelRoleType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }


    /**
     * 获取可能的枚举类型
     *
     * @param value 具体值
     * @return 枚举类型，无匹配时为 null
     */
    public static NIMAIModelRoleType typeOfValue(String value) {
        // Objects.equals compares a null argument without throwing; no constant holds null, so a
        // null input falls through to null.
        for (NIMAIModelRoleType type : NIMAIModelRoleType.values()) {
            if (Objects.equals(type.value, value)) {
                return type;
            }
        }
        return null;
    }
}
