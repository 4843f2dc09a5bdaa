package com.qiyukf.nimlib.report.rule.api;

import com.qiyukf.nimlib.report.model.LoginEventModel;

import java.util.Map;

/**
 * A rule over login events, as a model or as its map; true marks the event.
 */
public interface EventRule {

    boolean filter(LoginEventModel event);

    boolean filterFromMap(Map<String, Object> eventInMap);
}
