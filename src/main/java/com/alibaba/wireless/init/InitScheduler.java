/*
 * Singleton whose two init methods have empty bodies, so calling them has no effect.
 */
package com.alibaba.wireless.init;

@Deprecated
public class InitScheduler {
    private static InitScheduler instance  = new InitScheduler();

    private InitScheduler(){}

    public static InitScheduler getInstance(){
        return instance;
    }

    @Deprecated
    public void initJobIfNeeded(String name){
    }


    @Deprecated
    public void initFlowIfNeeded(String name){

    }

}
