/*
 * Hides the bottom interactive float area of the detail page as an ability-kit step, then sets the
 * float height held by the detail context to zero. Builder returns a new instance on each build.
 */
package com.alibaba.wireless.detail_ng.event.eventchain;

import android.app.Activity;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.DetailActivity;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * 关闭底部可交互浮层
 */
public class OdCloseBottomFloatViewAbility extends AKBaseAbility {
	public static final long ODCLOSEBOTTOMFLOATVIEW = -1393148583615896347L;

	@Override
	protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
		Activity activity = ODUtils.INSTANCE.getActivity(akAbilityRuntimeContext.getContext());
		// Only DetailActivity hosts this float area. Under any other activity the step does
		// nothing but still finishes.
		if (activity instanceof DetailActivity) {
			View bottomFloatView = activity.findViewById(R.id.bottom_float_area);
			// A missing view is skipped, but the stored height is still reset to zero afterwards.
			if (bottomFloatView != null) {
				bottomFloatView.setVisibility(View.GONE);
			}
			((DetailActivity) activity).getDetailContext().setBottomFloatViewHeight(0);
		}

		// Completes synchronously whether or not anything was hidden.
		return new AKAbilityFinishedResult();
	}

	public static class Builder implements AKIBuilderAbility {

		@Override
		public OdCloseBottomFloatViewAbility build(Object extra) {
			return new OdCloseBottomFloatViewAbility();
		}
	}
}
