package com.qiyukf.nimlib.report.constant;

/**
 * Stage of the link a report is tagged with.
 */
public enum ReportStage {
    LINK
}
