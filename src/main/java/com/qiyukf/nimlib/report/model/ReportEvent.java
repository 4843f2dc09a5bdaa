package com.qiyukf.nimlib.report.model;

import android.os.Parcelable;

import com.qiyukf.nimlib.apm.model.BaseEventModel;
import com.qiyukf.nimlib.report.extension.ReportEventExtension;

/**
 * An exception event, reported as "nim_sdk_exception"; its action is a ReportActionType value as
 * text.
 */
public final class ReportEvent extends BaseEventModel<ReportEventExtension> {

    @Override
    public String getEventKey() {
        return "nim_sdk_exception";
    }

    @Override
    public Parcelable.Creator<ReportEventExtension> getCreator() {
        return ReportEventExtension.CREATOR;
    }
}
