/*
 * Sets up the older Dinamic template engine once per process: init starts Dinamic on the
 * application object, then registerDinamicV2 binds custom view constructors to type names and
 * event handlers to event names. The static sInit flag, read and written only inside the
 * synchronized init, makes repeat calls return at once. Each registration step is its own try
 * block, so a DinamicException for one name is printed and the remaining names still register.
 * overrideDinamicConstructor runs between the view and event steps and patches the library's
 * internal constructor map by reflection.
 */
package com.alibaba.wireless.cybertron;

import com.alibaba.wireless.cybertron.bundle.pop.event.DinamicPopUpCloseEventHandler;
import com.alibaba.wireless.cybertron.bundle.pop.event.DinamicPopUpOpenEventHandler;
import com.alibaba.wireless.cybertron.constructor.DRichTextView;
import com.alibaba.wireless.cybertron.dinamic.event.CloseBottomComponentEvent;
import com.alibaba.wireless.cybertron.dinamic.event.DismissFloatComponentEventHandler;
import com.alibaba.wireless.cybertron.dinamic.event.ScrollToComponentEventHandler;
import com.alibaba.wireless.roc.dinamicx.D1688CountDownTimerConstructor;
import com.alibaba.wireless.roc.dinamicx.DGifViewConstructor;
import com.alibaba.wireless.roc.dinamicx.DImageViewConstructor;
import com.alibaba.wireless.roc.dinamicx.HTextViewConstructor;
import com.alibaba.wireless.roc.event.ClickTrackEventHandler;
import com.alibaba.wireless.roc.event.CustomClickEventHandler;
import com.alibaba.wireless.roc.event.EventCenterHandler;
import com.alibaba.wireless.roc.event.OpenUrlEventHandler;
import com.alibaba.wireless.roc.event.OpenUrlWithP4PEventHandler;
import com.alibaba.wireless.roc.event.P4PClickEventHandler;
import com.alibaba.wireless.roc.event.ToastEventHandler;
import com.alibaba.wireless.roc.event.UTClickEventHandler;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.exception.DinamicException;

import java.lang.reflect.Field;
import java.util.Map;

public class CyberTV2Config {
    /**
     * Set only after every registration step has run; if a runtime exception escapes init, it
     * stays false and the next call redoes the whole setup, including Dinamic.init.
     */
    private static boolean sInit = false;

    public static synchronized void init(){
        if(sInit) {
            return;
        }

        // Takes the application from AppUtil rather than from a caller, which is why init needs no
        // arguments.
        Dinamic.init(AppUtil.getApplication(), false);
        registerDinamicV2();
        sInit = true;
    }


    /**
     * Each try block registers one name with a fresh instance. Most catch only DinamicException,
     * so a runtime exception thrown while building a handler would leave init early. The
     * sendEvent, PopPageOpen and scrollTo blocks catch Exception and carry on past any failure.
     */
    private static void registerDinamicV2(){
        //图片处理
        try {
            Dinamic.registerView("HImageView", new DImageViewConstructor());
        } catch (DinamicException e) {
            e.printStackTrace();
        }
        //GIF图片处理
        try {
            Dinamic.registerView("HGifView", new DGifViewConstructor());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        //注册自定义的文本类型处理
        try {
            Dinamic.registerView("HTextView", new HTextViewConstructor());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        //注册倒计时处理事件
        try {
            // The same constructor class is also put under the library's DCountDownTimerView name
            // in overrideDinamicConstructor, so both type names render through it, each with its
            // own instance.
            Dinamic.registerView("D1688CountDownTimerView", new D1688CountDownTimerConstructor());
        } catch (DinamicException e) {
            e.printStackTrace();
        }
        try {
            Dinamic.registerView("DALIRichTextView", new DRichTextView());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        // Runs after the custom views and before the event handlers. It edits the library's map
        // directly instead of going through registerView.
        overrideDinamicConstructor();

        //注册toast事件
        try {
            Dinamic.registerEventHandler("toast", new ToastEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("open_url", new OpenUrlEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("ut_click", new UTClickEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }
        try {
            Dinamic.registerEventHandler("clickTrack", new ClickTrackEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("custom_click", new CustomClickEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("open_url_with_p4p", new OpenUrlWithP4PEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("requestP4PUrl", new P4PClickEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("closeBottomComponent", new CloseBottomComponentEvent());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("dismissFloatComponent", new DismissFloatComponentEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        try {
            Dinamic.registerEventHandler("sendEvent", new EventCenterHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册关闭弹出的二楼事件
        try {
            Dinamic.registerEventHandler("PopPageClose", new DinamicPopUpCloseEventHandler());
        } catch (DinamicException e) {
            e.printStackTrace();
        }

        //注册打开弹出的二楼事件
        try {
            Dinamic.registerEventHandler("PopPageOpen", new DinamicPopUpOpenEventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册滚动事件
        try {
            Dinamic.registerEventHandler("scrollTo", new ScrollToComponentEventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the private static viewConstructors field of DinamicViewHelper by reflection and
     * puts a D1688CountDownTimerConstructor under DCountDownTimerView, replacing whatever entry
     * the library had there. field.get(null) works only because the field is static. If the field
     * does not hold a Map, nothing changes. Only the three checked reflection exceptions are
     * caught, so a runtime exception from setAccessible would propagate out of init.
     */
    private static void overrideDinamicConstructor(){
        try {
            Class<?> clazz = Class.forName("com.taobao.android.dinamic.DinamicViewHelper");
            Field field = clazz.getDeclaredField("viewConstructors");
            field.setAccessible(true);
            Object sConstructors = field.get(null);
            if(sConstructors instanceof Map){
                Map map = (Map) sConstructors;
                map.put("DCountDownTimerView", new D1688CountDownTimerConstructor());
                // Writes the same map object back; the put above has already changed it in place.
                field.set(null,sConstructors);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
