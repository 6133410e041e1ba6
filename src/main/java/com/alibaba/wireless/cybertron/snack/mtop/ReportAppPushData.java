/*
 * Holds a single string result as a response data object for the mtop SDK.
 */
package com.alibaba.wireless.cybertron.snack.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ReportAppPushData implements IMTOPDataObject{
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
