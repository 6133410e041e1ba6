/*
 * Carries the settings and arguments of one mtop call as mutable bean properties. The API name and
 * version default to a widget-service endpoint at version 1.0, the two flags start false, and the
 * three string arguments (cid, methodName, params) start null. Nothing here sends the call; each
 * value is only read and written through its own getter and setter.
 */
package com.alibaba.wireless.cybertron.snack.mtop;

public class ReportAppPushRequest {
	private String API_NAME = "mtop.taobao.widgetService.getJsonComponent";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	private String cid = null;
	private String methodName = null;
	private String params = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
