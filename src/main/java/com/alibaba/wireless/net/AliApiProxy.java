/*
 * A thin facade that wraps a request object and the expected response class in a NetRequest and
 * hands it to whichever NetService the ServiceManager returns. The synchronous path returns that
 * service's NetResult directly. The asynchronous paths pass the listener through. The cache
 * variants differ only in marking the request to consult the cache before going to the network.
 */
package com.alibaba.wireless.net;

import com.alibaba.wireless.core.ServiceManager;

import java.util.HashMap;

public class AliApiProxy {

	/**
	 * Holds no state, so each call simply returns a fresh, interchangeable instance.
	 */
	public static AliApiProxy getApiProxy(){
		return new AliApiProxy();
	}
	
	public NetResult syncApiCall(Object inputDO, Class<?> outDO){
		// The service is looked up on every call rather than cached, so it reflects whatever
		// ServiceManager currently registers.
		return ServiceManager.get(NetService.class).syncConnect(new NetRequest(inputDO, outDO));
	}
	
	public void asyncApiCall(Object inputDO, Class<?> outDO, NetDataListener listner){
		asyncApiCall(inputDO, outDO, listner, null);
	}

	public void asyncApiCacheCall(Object inputDO, Class<?> outDO, NetDataListener listner){
		asyncApiCacheCall(inputDO, outDO, listner, null);
	}

	public void asyncApiCall(Object inputDO, Class<?> outDO, NetDataListener listner, HashMap<String, String> apiProperty){
		NetService service = ServiceManager.get(NetService.class);
		NetRequest request = new NetRequest(inputDO, outDO);
		if (apiProperty != null){
			// The caller's map becomes the request's parameter map itself, so any flags set
			// afterwards are written into that same map.
			request.setApiParams(apiProperty);
		}
		service.asynConnect(request, listner);
	}

	public void asyncApiCacheCall(Object inputDO, Class<?> outDO, NetDataListener listner, HashMap<String, String> apiProperty){
		NetService service = ServiceManager.get(NetService.class);
		NetRequest request = new NetRequest(inputDO, outDO);
		if (apiProperty != null){
			request.setApiParams(apiProperty);
		}
		// Must follow setApiParams: setting the flag first would put it in the default map, which
		// setApiParams then replaces, losing the flag.
		request.setUseCacheBeforeNetRequest(true);
		service.asynConnect(request, listner);
	}
}
