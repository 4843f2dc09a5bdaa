/*
 * Holds one text setting, language, returned unchanged without parsing.
 */
package com.melleria.base.entity;

//出生年份配置
public class BirthyearConfig {
    private String language;//需要展示的语言,逗号分隔或all

    public String getLanguage() {
        return language;
    }
}
