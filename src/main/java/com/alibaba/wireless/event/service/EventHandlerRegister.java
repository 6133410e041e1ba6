/*
 * Fills PluginCenter with the fifteen plugins this module offers, each under the NAME constant of
 * its class and paired with a factory that creates it. registerPlugin is given factories rather
 * than handler objects, so no handler is constructed here and an instance appears only when
 * PluginCenter calls getPlugin. The class holds no state; its single static method just performs
 * the registrations in sequence. Plugin calls that arrive before registerPlugin has run cannot
 * reach these plugins through this registration.
 */
package com.alibaba.wireless.event.service;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.IPluginFactory;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.wireless.event.handler.app.AliASOEventHandler;
import com.alibaba.wireless.event.handler.app.AliAppEventHandler;
import com.alibaba.wireless.event.handler.calendar.AlarmPlugin;
import com.alibaba.wireless.event.handler.contact.AliContactsEventHandler;
import com.alibaba.wireless.event.handler.device.AliHelperEventHandler;
import com.alibaba.wireless.event.handler.device.SystemEventHandler;
import com.alibaba.wireless.event.handler.login.AliLoginEventHandler;
import com.alibaba.wireless.event.handler.network.AliMTopEventHandler;
import com.alibaba.wireless.event.handler.pay.AliPayEventHandler;
import com.alibaba.wireless.event.handler.scan.AliScanEventHandler;
import com.alibaba.wireless.event.handler.share.AliShareEventHandler;
import com.alibaba.wireless.event.handler.ut.AliUTEventHandler;
import com.alibaba.wireless.event.handler.ww.AliWWEventHandler;
import com.alibaba.wireless.plugin.AliSkuPlugin;
import com.alibaba.wireless.plugin.ODSkuPlugin;

public final class EventHandlerRegister {

    /**
     * Static and stateless, so each call repeats every registration; what a second registration
     * under an already used name does is decided by PluginCenter.
     */
    public static void registerPlugin() {
        PluginCenter.getInstance().registerPlugin(AliAppEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                // Each factory is an anonymous class that captures nothing and builds a new object
                // on each getPlugin call; whether that object is kept and reused depends on the
                // plugin's scope and on PluginCenter.
                return new AliAppEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliASOEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliASOEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliContactsEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliContactsEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliHelperEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliHelperEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(SystemEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new SystemEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliLoginEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliLoginEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliPayEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliPayEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliShareEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliShareEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliWWEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliWWEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliScanEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliScanEventHandler();
            }
        });
        // The tracking handler: its NAME is "utLog" and its record action forwards page, click and
        // exposure events to DataTrack.
        PluginCenter.getInstance().registerPlugin(AliUTEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliUTEventHandler();
            }
        });
        PluginCenter.getInstance().registerPlugin(AliMTopEventHandler.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliMTopEventHandler();
            }
        });
        // The SKU panel plugins, registered under their NAME constants like "ww" and "utLog".
        PluginCenter.getInstance().registerPlugin(AliSkuPlugin.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new AliSkuPlugin();
            }
        });
        PluginCenter.getInstance().registerPlugin(ODSkuPlugin.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                return new ODSkuPlugin();
            }
        });
        PluginCenter.getInstance().registerPlugin(AlarmPlugin.NAME, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                // Like the others, AlarmPlugin is constructed only when PluginCenter asks its
                // factory, so an exception from its constructor would surface at that call rather
                // than during registration.
                return new AlarmPlugin();
            }
        });
    }
}
