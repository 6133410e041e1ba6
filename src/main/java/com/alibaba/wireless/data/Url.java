/*
 * Checks a URL value, reporting each problem through the callback. For a string, the result is the
 * string with all spaces removed; a null value is reported as DATA_NULL and returned, and other
 * types are returned unchanged.
 */
package com.alibaba.wireless.data;

import android.net.Uri;

public class Url implements IDataCheck{

	@Override
	public Object getCheckData(Object value, CheckError onerror) {
		if (value == null) {
			onerror.onError(new CheckException("DATA_NULL", ""));
		}
		if (value instanceof String) {
			String str = (String)value;
			// Spaces are stripped before parsing, while the space error carries the original
			// value.
			String replacestr = ((String)value).replace(" ", "");
			if (str.contains(" ")) {
				onerror.onError(new CheckException("URL_CONTENT_SPACE", value.toString()));
			}
			
			try {
				Uri uri = Uri.parse(replacestr);
			} catch(Exception e) {
				onerror.onError(new CheckException("URL_PARSE_ERROR", value.toString()));
			}
			return replacestr;

		} 
		return value;
		
	}

}
