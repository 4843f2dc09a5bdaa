/*
 * A serializable AI call content made of text and an int type. isValid checks only the text, so
 * any type value passes.
 */
package com.qiyukf.nimlib.sdk.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * AI模型调用的内容：文本与类型（0 为文本）
 */
public class NIMAIModelCallContent implements Serializable {
    private String msg;
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A content needs a non-empty text. */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either makes the content invalid.
        return !TextUtils.isEmpty(msg);
    }
}
