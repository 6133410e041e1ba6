/*
 * Maps a scene name to a new handler instance: newD, staticOD and searchOD get their own handlers,
 * and any other name falls back to DefaultHandler.
 */
package com.alibaba.wireless.jarvan4.cache.handler;

public class HandlerFactory {
    public static AbstractHandler createHandler(String scene){
        AbstractHandler handler=null;
        // Switching on a null scene throws NullPointerException.
        switch (scene){
            case "newD":
                handler=new NewDetailHandler();
                break;
            case "staticOD":
                handler=new StaticODHandler();
                break;
            case "searchOD":
                handler = new SearchODHandler();
                break;
            default:
                handler=new DefaultHandler();
                break;
        }
        return handler;
    }
}
