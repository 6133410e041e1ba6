/*
 * Callbacks through which a sheet's level flow reports level changes, slide offsets and whether
 * the sheet is fully expanded.
 */
package com.alibaba.wireless.bottomsheet.core.status;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public interface IPeakFlowListener {

    void onPeakStatusChanged(PeakStatus currentStatus);

    void onPeakOffsetChange(View bottomSheet, float slideOffset, BottomSheetBehavior<?> sheetBehavior);

    void onPeakFull(boolean isFull);
}
