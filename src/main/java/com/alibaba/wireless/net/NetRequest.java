/*
 * Describes one API call: the request object, the class the response is parsed into, and string
 * parameter maps. Boolean options are stored in apiParams as "true"/"false" strings under the
 * public key constants, and the getters treat anything other than "true" as false, including a
 * missing key. getCacheKey derives an MD5 key from the API key and the request's values. Headers
 * and query parameters are created lazily on first add.
 */
package com.alibaba.wireless.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.Util.MD5;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetRequest{

	public static final String USE_CACHE_BEFORE_NET_REQUEST = "UseCacheBeforeNetRequest";
	public static final String USE_CACHE_AFTER_NET_REQUEST_FAIL = "UseCacheAfterNetRequestFail";
	public static final String REQUEST_TRACK_KEY = "NetRequest-Track-Key";
	public static final String REQUEST_METHOD = "RequestMethod";
	public static final String ALI_ETAG_CACHE_TIME = "AliEtag-Cache-Time";

	/**
	 * Replaced wholesale by setApiParams, which discards any option flags set on the previous map.
	 */
	private HashMap<String, String> apiParams = new HashMap<>();
	private Map<String, String> apiExtraParams = new HashMap<>();

	private Map<String,String> requestHeaders;
	private PrefetchParams prefetchParams;

	private Class<?> outputClass;
	private IPrefetchCallBack prefetchCallBack;
	private Map<String,String> httpQueryParameters;

	/* for uplink compress */
	private boolean mUplinkCompressEnabled = false;

	private Map<String, String> openTracingContext;
	protected Object requestDO;

	public NetRequest(Object requestDO, Class<?> theClass) {
		super();
		this.requestDO = requestDO;
		this.outputClass = theClass;
	}

	public NetRequest(Object requestDO, Class<?> theClass, PrefetchParams params) {
		super();
		this.requestDO = requestDO;
		this.outputClass = theClass;
		this.prefetchParams = params;
	}

	public void addApiProperty(String key, String value){
		this.apiParams.put(key, value);
	}

	public Class<?> getOutputClass() {
		return outputClass;
	}

	public Object getRequestDO() {
		return requestDO;
	}

	public PrefetchParams getPrefetchParams() {
		return prefetchParams;
	}

	public void setPrefetchParams(PrefetchParams prefetchParams) {
		this.prefetchParams = prefetchParams;
	}

	public HashMap<String,String> getApiParams() {
		return apiParams;
	}

	public void setApiParams(HashMap<String,String> apiParams) {
		this.apiParams = apiParams;
	}

	public void setUseCacheBeforeNetRequest(boolean isUse) {
		// Stored as a string so the option travels with the other API parameters;
		// isUseCacheBeforeNetRequest compares against "true".
		apiParams.put(USE_CACHE_BEFORE_NET_REQUEST, isUse ? Boolean.TRUE.toString(): Boolean.FALSE.toString());
	}

	public Map<String, String> getTracingContext()  {
		return openTracingContext;
	}

	public void setTracingContext(Map<String, String> openTracingContext){
		this.openTracingContext = openTracingContext;
	}

	public boolean isUseCacheBeforeNetRequest() {
	   return  Boolean.TRUE.toString().equals(apiParams.get(USE_CACHE_BEFORE_NET_REQUEST));
	}

	public void setUseCacheAfterNetRequestFail(boolean isUse) {
		apiParams.put(USE_CACHE_AFTER_NET_REQUEST_FAIL, isUse ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
	}

	public boolean isUseCacheAfterNetRequestFail() {
	    return  Boolean.TRUE.toString().equals(apiParams.get(USE_CACHE_AFTER_NET_REQUEST_FAIL));
	}

	public String getRequestTrackKey() {
		return apiParams.get(REQUEST_TRACK_KEY);
	}

	public void setRequestTrackKey(String key) {
		apiParams.put(REQUEST_TRACK_KEY, key);
	}

	public void setMethodPost(boolean isPost){
		apiParams.put(REQUEST_METHOD, isPost ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
	}

	public boolean isMethodPost() {
		return Boolean.TRUE.toString().equals(apiParams.get(REQUEST_METHOD));
	}

	@Deprecated
	public void setEtagCacheTime(long mills){
		apiParams.put(ALI_ETAG_CACHE_TIME, String.valueOf(mills));
	}

	@Deprecated
	public String getEtagCacheTime(){
		return apiParams.get(ALI_ETAG_CACHE_TIME);
	}

	@Deprecated
	public void setAliEtag(Object aliEtag) {

	}

	@Deprecated
	public Object getAliEtag() {
		return null;
	}

	@Deprecated
	public void setWrapAliEtag(boolean isWrap) {

	}

	@Deprecated
	public boolean isWrapAliEtag() {
		return false;
	}

	/**
	 * An ICacheKey request can supply its own key; an empty or null override falls through to the
	 * hashed default. Otherwise the key is the MD5 of the joined values: apiKey "a" plus fields
	 * x=1 and y=null gives "a|1|" before hashing. Field and entry names are only filtered and
	 * never appear in the key.
	 */
	public String getCacheKey(String apiKey){
		if(getRequestDO() != null && getRequestDO() instanceof ICacheKey){
			ICacheKey key = (ICacheKey) getRequestDO();
			if(!TextUtils.isEmpty(key.overrideCacheKey(apiKey))){
				return key.overrideCacheKey(apiKey);
			}
		}

		StringBuilder sb = new StringBuilder(0);
		if (!TextUtils.isEmpty(apiKey)) {
			sb.append(apiKey);
			sb.append("|");
		}
		// Reflection reads only the fields declared on the request's own class, not inherited
		// ones.
		if (requestDO != null && !(requestDO instanceof Map && requestDO.getClass().getName().startsWith("java."))){
			Field[] fs = requestDO.getClass().getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				String name = fs[i].getName();
				Object type = null;
				// Filtered names leave type null, so they contribute nothing; a field that cannot
				// be read is also skipped after its stack trace is printed.
				if (!"NEED_ECODE".equalsIgnoreCase(name) && !"NEED_SESSION".equalsIgnoreCase(name)
						&& name.indexOf("$") == -1 && !"serialVersionUID".equalsIgnoreCase(name)
						&& !"ORIGINALJSON".equalsIgnoreCase(name)) {
					try {
						fs[i].setAccessible(true); // 设置些属性是可以访问的
						type = fs[i].get(requestDO);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				if(type != null){
					JSONObject jobj = null;
					try
					{
						// A value that is a JSON object has its "netType" entry removed, so two
						// requests differing only in that entry share a key; a value that is not
						// JSON is appended as is.
						jobj = com.alibaba.fastjson.JSON.parseObject(type.toString());
					} catch(Exception exception){
					}
					if(jobj != null){
						if(jobj.containsKey("netType")){
							jobj.remove("netType");
							type = jobj.toString();
						}
					}

					sb.append(type);
					sb.append("|");
				}
			}
		}
		// A JDK Map request (a HashMap, say) skips the field loop above, as its fields are the
		// map's internals; a Map subclass such as MtopApi goes through it. Entry values are then
		// appended in keySet order; keys are used only for filtering and never appended.
		if (requestDO instanceof Map) {
			Map<Object, Object> map = (Map<Object, Object>)requestDO;
			for (Object key : map.keySet()) {
				Object vo = map.get(key);
				if(vo == null){
					continue;
				}
				String vs = vo.toString();
				String ks = key.toString();
				// Unlike the field loop, an empty string value is still appended, adding an extra
				// "|" to the joined text.
				if (!TextUtils.isEmpty(vs)) {
					JSONObject jobj = null;
					try {
						jobj = com.alibaba.fastjson.JSON.parseObject(vs);
					} catch(Exception exception){
					}
					if(jobj != null){
						if(jobj.containsKey("netType")){
							jobj.remove("netType");
							vs = jobj.toString();
						}
					}
				}
				if (!"NEED_ECODE".equalsIgnoreCase(ks) && !"NEED_SESSION".equalsIgnoreCase(ks)
						&& ks.indexOf("$") == -1 && !"serialVersionUID".equalsIgnoreCase(ks)
						&& !"ORIGINALJSON".equalsIgnoreCase(ks)) {
					sb.append(vs);
					sb.append("|");
				}
			}
		}
		// getBytes uses the platform default charset, so the key for non-ASCII values depends on
		// that setting.
		return  MD5.getMD5(sb.toString().getBytes());
	}

	public Map<String, String> getApiExtraParams() {
		return apiExtraParams;
	}

	public void setApiExtraParams(Map<String, String> apiExtraParams) {
		this.apiExtraParams = apiExtraParams;
	}

	/**
	 * Serializable so these prefetch settings can be stored or passed as a single value.
	 */
	public static class PrefetchParams implements Serializable {
		public long expireTime;
		public List<String> whiteListParams;
	}

	public Map<String, String> getHttpQueryParameters() {
		return httpQueryParameters;
	}

	public void setHttpQueryParameters(Map<String, String> httpQueryParameters) {
		this.httpQueryParameters = httpQueryParameters;
	}

	public void addHttpQueryParameter(String key,String value){
		// A null or empty key or value is dropped without error; getHttpQueryParameters returns
		// null until a valid pair has been added.
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			return;
		}
		if(this.httpQueryParameters == null){
			this.httpQueryParameters = new HashMap<>();
		}
		this.httpQueryParameters.put(key,value);
	}

	public void addRequestHeader(String key,String value){
		// Same rule as query parameters: empty pairs are ignored and getRequestHeaders returns
		// null until the first valid header.
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			return;
		}
		if(this.requestHeaders == null){
			this.requestHeaders = new HashMap<>();
		}
		this.requestHeaders.put(key,value);
	}

	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public boolean isUplinkCompressEnabled() {
		return mUplinkCompressEnabled;
	}

	public void setUplinkCompressEnabled(boolean enabled) {
		mUplinkCompressEnabled = enabled;
	}

	public void setPrefetchCallBack(IPrefetchCallBack prefetchCallBack) {
		this.prefetchCallBack = prefetchCallBack;
	}

	public IPrefetchCallBack getPrefetchCallBack() {
		return prefetchCallBack;
	}

	public interface IPrefetchCallBack {
		void onPrefetchCallBack(String apiContext, HashMap<String, String> netParams);
	}
}
