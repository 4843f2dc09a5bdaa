/*
 * Maps the stop operations for a streaming AI message to integer codes 0 to 2 and back.
 * typeOfValue walks values() and returns the first constant whose getValue matches.
 */
package com.qiyukf.nimlib.sdk.msg.enums;

/**
 * 消息暂停操作类型
 */
public enum NIMMessageAIStreamStopOpType {

    /**
     * 默认操作，表示中断消息生成，并在消息流结束时执行默认的更新操作
     * （一般表现为消息文本内容被更新为"消息被终止"）
     */
    NIM_MESSAGE_AI_STREAM_STOP_OP_DEFAULT(0),

    /**
     * 撤回操作，表示中断消息生成，并在消息流结束时执行撤回操作
     */
    NIM_MESSAGE_AI_STREAM_STOP_OP_REVOKE(1),

    /**
     * 更新操作，表示更新消息生成状态，但实际上不中断消息的继续生成
     * 通常用于首包检测等场景，系统发现第一个数据包有敏感词，选择更新当前消息体即可
     * 当消息流继续生成出下一个包时，若无敏感词，则会把下一个包的正常内容更新到该消息体上
     */
    NIM_MESSAGE_AI_STREAM_STOP_OP_UPDATE(2);

    private final int value;

    NIMMessageAIStreamStopOpType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static NIMMessageAIStreamStopOpType typeOfValue(int value) {
        for (NIMMessageAIStreamStopOpType opType : values()) {
            if (opType.getValue() == value) {
                return opType;
            }
        }

        // There is no default here: a code such as 3 gives null, while 0 maps to the DEFAULT
        // constant. Callers must therefore tell a missing match apart from the default operation.
        return null;
    }

}
