/*
 * Adapts network callbacks into a typed listener that hands results to the handler obtained from
 * Handler_.getInstance(). onDataArrive unwraps the payload and gives it first to
 * onThreadDataArrive on the delivering thread. It then posts a UITask that calls onUIDataArrive.
 * Progress reports are posted the same way to onUIProgress, and both paths pass null as the object
 * argument.
 */
package com.alibaba.wireless.util.timestamp;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class RequestListener<T extends IMTOPDataObject> implements NetDataListener{
	protected boolean hasData = false;
	protected List listData;
	protected List gridData = null;
	@Override
	public void onProgress(final String msg, final int index, final int totalCount) {
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				onUIProgress(null, msg, index, totalCount);
			}
		});
	}
	
	@Override
	public void onDataArrive(NetResult response) {
		T data = null;
		// Data stays null unless the response exists, carries data and reports API success, so a
		// subclass receives null for every kind of failure rather than an error.
		if(response != null 
				&& response.getData() != null 
				&& response.isApiSuccess()){
			BaseOutDo resultObject = (BaseOutDo) response.getData();
			if(resultObject != null && resultObject.getData() != null){
				data = (T) resultObject.getData();
			}
		}
		// Runs on the callback's own thread before the UI post, so a subclass can do heavy work
		// here; the default does nothing.
		onThreadDataArrive(null, data);
		refreshUI(null, data);
	}
	
	public void onThreadDataArrive(final Object object,final T data){
	}
	
	protected void refreshUI(final Object object,final T data){
		Handler_.getInstance().post(new UITask(object, data));
	}
	
	public abstract void onSessionInvalid();
	public abstract void onUIDataArrive(Object object,final T data);
	public abstract void onUIProgress(Object object, String msg, int index, int totalCount);
	
	private class UITask implements Runnable{
		private Object object;
		private T data;
		@Override
		public String toString() {
			return RequestListener.this.toString();
		}
		private UITask(Object object, T data){
			this.object = object;
			this.data = data;
		}
		@Override
		public void run() {
			// An exception thrown by the subclass is printed and swallowed, so it does not
			// propagate out of the posted task.
			try{
				onUIDataArrive(object, data);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
