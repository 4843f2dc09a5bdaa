// Stand-in for Qiyu's push message extension (com.qiyukf.unicorn.api.msg.PushMessageExtension): the desk
// that sent the message.
package com.qiyukf.unicorn.api.msg;

public class PushMessageExtension {
    private final String sender;

    public PushMessageExtension(String sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "PushMessageExtension{sender=" + sender + "}";
    }
}
