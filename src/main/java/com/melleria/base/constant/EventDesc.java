/*
 * Chinese description texts for the game-start and first-activation events.
 */
package com.melleria.base.constant;

public class EventDesc {
    public static final String GAME_START="游戏启动";
    public static final String FIRST_ACTIVE="首次启动激活";
}
