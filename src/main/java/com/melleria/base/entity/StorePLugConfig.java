/*
 * Holds one switch string with a getter and a setter. No code here reads its value, so callers do
 * the comparisons.
 */
package com.melleria.base.entity;

public class StorePLugConfig {
    /**
     * review 模式
     * 1:开启, 一切均正常
     * 0:关闭， 只做review操作
     */
    private String reviewSwitch;

    public String getReviewSwitch() {
        return reviewSwitch;
    }

    public void setReviewSwitch(String reviewSwitch) {
        this.reviewSwitch = reviewSwitch;
    }
}
