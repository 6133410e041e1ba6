/*
 * Stores the cacheValue JSON from an ability-kit event chain in the shared MemCache under a fixed
 * key and reports completion at once. Builder creates a fresh instance on each build.
 */
package com.alibaba.wireless.detail_ng.event.eventchain;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.utils.cache.MemCache;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

/**
 * 缓存组件数据
 */
public class OdCacheComponentDataAbility extends AKBaseAbility {
	
	public static final long ODCACHECOMPONENTDATA = -1497547388414138136L;


	@Override
	protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
		akBaseAbilityData.getString("cacheKey");
		JSONObject cacheData = akBaseAbilityData.getJSONObject("cacheValue");
		// The key is fixed and is not taken from cacheKey, so every execution targets the same
		// entry.
		MemCache.getInstance().cacheData("od_universal_popUp", cacheData);
		// The callback is never invoked; the finished result itself ends the step synchronously.
		return new AKAbilityFinishedResult();
	}

	public static class Builder implements AKIBuilderAbility {

		@Override
		public OdCacheComponentDataAbility build(Object extra) {
			return new OdCacheComponentDataAbility();
		}
	}
}
