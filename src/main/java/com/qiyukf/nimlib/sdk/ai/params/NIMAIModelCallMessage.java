package com.qiyukf.nimlib.sdk.ai.params;

import android.text.TextUtils;

import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelRoleType;

import java.io.Serializable;

/**
 * One context message for an AI model call, made of a role, text and a type code that may all be
 * null until checked. isValid acts as the gate: it needs non-empty text, a type and a role, and
 * logs a warning for the first one missing.
 */
public class NIMAIModelCallMessage implements Serializable {

    private static final String TAG = "NIMAIModelCallMessage";

    /**
     * 消息角色
     */
    private NIMAIModelRoleType role;

    /**
     * 消息内容
     */
    private String msg;

    /**
     * 消息类型
     */
    private Integer type;

    /**
     * Delegates with three nulls, so a message made this way fails isValid until every field is
     * set.
     */
    public NIMAIModelCallMessage() {
        this(null, null, null);
    }

    public NIMAIModelCallMessage(NIMAIModelRoleType role, String msg, Integer type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    public NIMAIModelRoleType getRole() {
        return role;
    }

    public void setRole(NIMAIModelRoleType role) {
        this.role = role;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "NIMAIModelCallMessage{" +
                "role=" + role +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Checks run in the order text, type, role and stop at the first failure; a message with empty
     * text and no role logs only the empty-text warning.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(msg)) {
            Logger.warn(TAG, "msg is empty");
            return false;
        }
        if (type == null) {
            Logger.warn(TAG, "type is null");
            return false;
        }
        if (role == null) {
            Logger.warn(TAG, "role is null");
            return false;
        }
        return true;
    }
}
