/*
 * Exposes two boolean checks of a probe's state, readiness and activity.
 */
package com.qiyukf.nimlib.report.rule.api;

public interface ProbeState {

    boolean isReady();

    boolean isActive();
}
