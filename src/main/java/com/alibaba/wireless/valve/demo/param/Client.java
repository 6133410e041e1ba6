/*
 * Demo of the ParamGroup flow: register it for a component and module, fetch it back, and read a
 * boolean flag with a false default.
 */
package com.alibaba.wireless.valve.demo.param;

import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;

public class Client {

    public void clientLogic(){

        //登记
        Valve.put(new ParamGroup("AB_","2553"));

        //取值
        ParamGroup paramGroup = Valve.get("AB_","2553");
        if(paramGroup != null){
            prefetch(paramGroup.getValueAsBoolean("prefetch",false));
        }
    }

    private void prefetch(boolean param){

    }
}
