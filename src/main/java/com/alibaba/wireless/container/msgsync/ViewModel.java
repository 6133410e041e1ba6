/*
 * Base for a view bound to one channel. Its callback turns a data update into update() and a null
 * into clear(). It runs on the current thread when that thread is the main looper's, and otherwise
 * posts through Handler_.
 */
package com.alibaba.wireless.container.msgsync;

import android.os.Looper;

import com.alibaba.wireless.container.msgsync.model.MessageData;
import com.alibaba.wireless.util.Handler_;

public abstract class ViewModel {
    abstract public void update(MessageData data);
    abstract public void clear();

    /**
     * Set by the constructor and used by MsgSyncManager as the key for finding this view's
     * DataSource.
     */
    String channelName;

    DataSource.DataCallback callback = new DataSource.DataCallback() {
        @Override
        public void onDataArrive(final MessageData data) {
            if(Looper.getMainLooper() == Looper.myLooper()){
                if(data != null) {
                    update(data);
                }else{
                    clear();
                }
            }else{
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(data != null) {
                            update(data);
                        }else{
                            clear();
                        }
                    }
                });
            }

        }
    };




    public ViewModel(String cn){
        channelName = cn;

    }

}
