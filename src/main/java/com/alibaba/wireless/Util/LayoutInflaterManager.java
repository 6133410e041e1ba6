/*
 * Installs a LayoutInflater.Factory2 on the context's inflater through reflection, so layout tags
 * naming the generic title bar class inflate a seller title bar view instead. Any other tag
 * returns null, which lets the inflater create the view as usual. Writing the private field
 * directly replaces any factory already set, and a reflection failure is only printed.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.widget.layout.AlibabaSellerTitleBarView;

import java.lang.reflect.Field;

public class LayoutInflaterManager {

    public static void init(Context context) {

        LayoutInflater.Factory2 factory2 = new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name,
                                     Context context, AttributeSet attrs) {
                if (name.equals("com.alibaba.wireless.widget.layout.AlibabaTitleBarView")) {
                    return new AlibabaSellerTitleBarView(context, attrs);
                }
                return null;
            }

            @Override
            public View onCreateView(String name, Context context,
                                     AttributeSet attrs) {
                // The older overload forwards with a null parent so both entry points use one
                // mapping.
                return onCreateView(null, name, context, attrs);
            }
        };

        try {
            Field declaredField = LayoutInflater.class
                    .getDeclaredField("mFactory2");
            declaredField.setAccessible(true);
            declaredField.set(LayoutInflater.from(context),
                    factory2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
