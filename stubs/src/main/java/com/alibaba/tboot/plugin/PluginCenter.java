// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.anno.PluginContextParam;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginContext;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps plugin factories by name. A GLOBAL plugin is built once; a BRIDGE plugin once per calling
 * context and destroyed by onPageDestroy. callPluginMethod finds the public method whose @Action
 * matches and fills its parameters from the JSON params, the context and the callback.
 */
public class PluginCenter {
    private static final String TAG = "PluginCenter";
    private static final PluginCenter INSTANCE = new PluginCenter();

    private final Map<String, IPluginFactory> factories = new LinkedHashMap<>();
    private final Map<String, IPlugin> globalPlugins = new HashMap<>();
    private final Map<Context, Map<String, IPlugin>> bridgePlugins = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PluginCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPlugin(String name, IPluginFactory factory) {
        if (name == null || factory == null) {
            return;
        }
        factories.put(name, factory);
        globalPlugins.remove(name);
    }

    public synchronized void unregisterPlugin(String name) {
        factories.remove(name);
        IPlugin plugin = globalPlugins.remove(name);
        if (plugin != null) {
            plugin.onDestroy();
        }
    }

    public synchronized boolean hasPlugin(String name) {
        return factories.containsKey(name);
    }

    public synchronized IPlugin getPlugin(Context context, String name) {
        IPlugin plugin = globalPlugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        if (context != null) {
            Map<String, IPlugin> page = bridgePlugins.get(context);
            if (page != null && page.get(name) != null) {
                return page.get(name);
            }
        }
        IPluginFactory factory = factories.get(name);
        if (factory == null) {
            return null;
        }
        plugin = factory.getPlugin();
        if (plugin == null) {
            return null;
        }
        plugin.onCreate();
        if (plugin.getPluginScope() == PluginScope.PLUGIN_SCOPE_BRIDGE && context != null) {
            Map<String, IPlugin> page = bridgePlugins.get(context);
            if (page == null) {
                page = new HashMap<>();
                bridgePlugins.put(context, page);
            }
            page.put(name, plugin);
        } else {
            globalPlugins.put(name, plugin);
        }
        return plugin;
    }

    public void onPageDestroy(Context context) {
        Map<String, IPlugin> page;
        synchronized (this) {
            page = bridgePlugins.remove(context);
        }
        if (page != null) {
            for (IPlugin plugin : page.values()) {
                plugin.onDestroy();
            }
        }
    }

    public void callPluginMethod(final Context context, String pluginName, String action, String params,
                                 final IPluginCallback callback) {
        IPlugin plugin = getPlugin(context, pluginName);
        if (plugin == null) {
            PluginCallBackUtil.callFailed(callback, "NO_PLUGIN");
            return;
        }
        Method method = findAction(plugin.getClass(), action);
        if (method == null) {
            PluginCallBackUtil.callFailed(callback, "NO_METHOD");
            return;
        }
        JSONObject paramObj;
        try {
            paramObj = params == null || params.trim().isEmpty() ? new JSONObject() : JSON.parseObject(params);
        } catch (RuntimeException e) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERROR");
            return;
        }
        if (paramObj == null) {
            paramObj = new JSONObject();
        }
        PluginContext pluginContext = new PluginContext();
        pluginContext.context = context;
        pluginContext.pluginName = pluginName;
        pluginContext.action = action;
        pluginContext.params = params;
        pluginContext.paramObj = paramObj;
        pluginContext.callback = callback;
        final Object[] args = buildArgs(method, pluginContext);
        final IPlugin target = plugin;
        final Method m = method;
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    m.setAccessible(true);
                    Object value = m.invoke(target, args);
                    // A synchronous action answers with what it returns.
                    if (value instanceof PluginResult) {
                        PluginCallBackUtil.callSuccess(callback, (PluginResult) value);
                    } else if (value != null) {
                        PluginCallBackUtil.callSuccess(callback, new PluginResult().setResult(JSON.toJSON(value)));
                    }
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "action failed: " + m.getName(), e.getCause());
                    PluginCallBackUtil.callFailed(callback, "EXCEPTION");
                } catch (IllegalAccessException e) {
                    PluginCallBackUtil.callFailed(callback, "EXCEPTION");
                }
            }
        };
        if (method.getAnnotation(Action.class).runOnUiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(call);
        } else {
            call.run();
        }
    }

    static Method findAction(Class<?> cls, String action) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Action anno = method.getAnnotation(Action.class);
                String name = anno == null || anno.action().isEmpty() ? method.getName() : anno.action();
                if (anno != null && name.equals(action)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Object[] buildArgs(Method method, PluginContext pc) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annos = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = null;
            for (Annotation a : annos[i]) {
                if (a instanceof ContextParam) {
                    value = pc.context;
                } else if (a instanceof CallbackParam) {
                    value = pc.callback;
                } else if (a instanceof PluginContextParam) {
                    value = pc;
                } else if (a instanceof Param) {
                    value = paramValue((Param) a, types[i], pc.paramObj);
                }
            }
            if (value == null && types[i].isPrimitive()) {
                value = primitiveDefault(types[i]);
            }
            args[i] = value;
        }
        return args;
    }

    private static Object paramValue(Param p, Class<?> type, JSONObject obj) {
        boolean has = obj.containsKey(p.value()) && obj.get(p.value()) != null;
        if (type == String.class) {
            return obj.getString(p.value());
        } else if (type == boolean.class || type == Boolean.class) {
            return has ? Boolean.valueOf(String.valueOf(obj.get(p.value()))) : p.booleanDefault();
        } else if (type == int.class || type == Integer.class) {
            return has ? Integer.valueOf(String.valueOf(obj.get(p.value()))) : p.intDefault();
        } else if (type == long.class || type == Long.class) {
            return has ? Long.valueOf(String.valueOf(obj.get(p.value()))) : p.longDefault();
        } else if (type == double.class || type == Double.class) {
            return has ? Double.valueOf(String.valueOf(obj.get(p.value()))) : p.doubleDefault();
        } else if (type == JSONObject.class) {
            return obj.getJSONObject(p.value());
        }
        return obj.get(p.value());
    }

    private static Object primitiveDefault(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        if (t == float.class) return 0f;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        return (char) 0;
    }
}
