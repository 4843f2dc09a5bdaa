package com.qiyukf.nimlib.report.rule.api;

import com.qiyukf.nimlib.report.model.ReportEvent;

import java.util.Map;

/**
 * A rule over exception events, as a model or as its map; true marks the event.
 */
public interface ExceptionEventRule {

    boolean filter(ReportEvent event);

    boolean filterFromMap(Map<String, Object> eventInMap);
}
