package com.galrovio.foldable;

/**
 * 可折叠折叠单元状态监控回调
 */
public interface FoldableStatusChangeCallback {
    /**
     * 屏幕状态改变时回调
     */
    void onChange(FoldableHelper.FoldableLayoutInfo info);
}
