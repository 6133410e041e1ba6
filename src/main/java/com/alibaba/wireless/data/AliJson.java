/*
 * Parses JSON bytes into an instance of a given class with fastjson, and holds a reflective field
 * check driven by FieldCheck annotations. jsonToOutputDO returns null when the class is null, when
 * the bytes are null or empty, or when parsing throws. checkData walks the class's declared fields
 * and reports failures through uploadinfo.
 */
package com.alibaba.wireless.data;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;

public class AliJson{
	public void initMonitor(){

	}

	public static Object jsonToOutputDO(byte[] jsondata, Class<?> outClass) {
		Object result = null;
		if (outClass != null) {
			if (jsondata != null && 0 != jsondata.length) {
				try {					
					result = JSON.parseObject(jsondata, outClass);
				} catch (Throwable t) {

				}

			}

		}

		return result;
	}

	/**
	 * Stops at the first not-null field found to be null; fields whose check type is Url go to
	 * Url.getCheckData, and each error it raises is passed to uploadinfo.
	 */
	private void checkData(Object object, final Class<?> outClass)
			throws IllegalAccessException {
		Field[] subclassFields = outClass
				.getDeclaredFields();
		if (subclassFields != null) {
			for (Field f : subclassFields) {
				if (!f.isAccessible())
					f.setAccessible(true);				
				FieldCheck fieldCheck = f.getAnnotation(FieldCheck.class);
				boolean isNotNull = fieldCheck.isNotNull();
				fieldCheck.type();
				Object property = f.get(object);
				if (isNotNull) {					
					if (property == null) {
						uploadinfo(outClass, new CheckException(f
								.getName(), "DATA_NULL"));
						return;						
					}
				} if (fieldCheck.type() == Url.class) {
					//属性为URL的话
					Url url = new Url();
					url.getCheckData(property, new IDataCheck.CheckError(){
						@Override
						public void onError(CheckException exception) {
							uploadinfo(outClass, exception);
						}						
					});
				}
				


			}

		}
	}

	public static void uploadinfo(Class outClass, CheckException exception){

	}

}
