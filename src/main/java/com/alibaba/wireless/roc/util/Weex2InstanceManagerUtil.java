/*
 * Keeps a process-wide list of string keys, so callers can mark an instance as registered, check
 * it later and drop it. The list is static, and the single instance only gives access to it.
 * saveHashCode skips a key that is already present.
 */
package com.alibaba.wireless.roc.util;

import java.util.concurrent.CopyOnWriteArrayList;

public class Weex2InstanceManagerUtil {
    private Weex2InstanceManagerUtil(){
    }
    private static final Weex2InstanceManagerUtil instance;
    /**
     * CopyOnWriteArrayList copies on each write, so reads from other threads never see a partly
     * changed list.
     */
    private static final CopyOnWriteArrayList<String> hashCodeList;
    static {
        // The holder class is initialized here, so the instance exists as soon as this class
        // loads.
        instance =Weex2InstanceManagerUtilHolder.INSTANCE;
        hashCodeList = new CopyOnWriteArrayList<>();
    }

    public static Weex2InstanceManagerUtil getInstance(){
        return instance;
    }
    private static class Weex2InstanceManagerUtilHolder{
        private static final Weex2InstanceManagerUtil INSTANCE = new Weex2InstanceManagerUtil();
    }

    public void saveHashCode(String key){
        if (!hashCodeList.contains(key)){
            hashCodeList.add(key);
        }
    }

    /**
     * True only after saveHashCode(key) and before clear(key).
     */
    public boolean isAlreadyBelonged(String key){
        if (hashCodeList.isEmpty()){
            return false;
        }
        return hashCodeList.contains(key);
    }

    /**
     * Removes the key if present; an absent key is ignored.
     */
    public void clear(String key){
        if (hashCodeList.isEmpty()){
            return;
        }
        if (!hashCodeList.contains(key)){
            return;
        }

        hashCodeList.remove(key);
    }
}
