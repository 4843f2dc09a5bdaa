package com.galrovio.foldable;

/**
 * Foldable-screen helper; only the layout-info type that FoldableStatusChangeCallback reports is used.
 */
public class FoldableHelper {

    /**
     * The fold layout passed to FoldableStatusChangeCallback.onChange.
     */
    public static class FoldableLayoutInfo {
    }
}
