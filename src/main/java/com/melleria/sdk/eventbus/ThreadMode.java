/*
 * Lists five named thread modes; the constants carry no data or behavior.
 */
package com.melleria.sdk.eventbus;

public enum ThreadMode {

    POSTING,

    MAIN,

    MAIN_ORDERED,

    BACKGROUND,

    ASYNC
}
