/*
 * Keeps three lookup tables: view classes to attribute-sync handlers, view classes to animate-sync
 * handlers, and lowercase event names to event-binding handlers. The constructor fills the tables
 * with built-in handlers, and register sorts each handler object into a table by the interface it
 * implements. Click-style events go through handleClickEvent, which hands any listener already
 * stored in the view's ClickEventTag tag to the new MultiOnClickListener. Touch and editor-action
 * bindings instead post typed events to the bound view model's event bus.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.mvvm.event.EditorActionEvent;
import com.alibaba.wireless.mvvm.event.TouchEvent;
import com.alibaba.wireless.mvvm.event.listener.MultiOnClickListener;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.ViewModel;
import com.alibaba.wireless.mvvm.support.ViewModelPOJO;
import com.alibaba.wireless.mvvm.sync.AnimateSync;
import com.alibaba.wireless.mvvm.sync.CheckBoxSync;
import com.alibaba.wireless.mvvm.sync.EditTextSync;
import com.alibaba.wireless.mvvm.sync.ImageViewSync;
import com.alibaba.wireless.mvvm.sync.NestListViewSync;
import com.alibaba.wireless.mvvm.sync.RatingBarSync;
import com.alibaba.wireless.mvvm.sync.RecyclerViewSync;
import com.alibaba.wireless.mvvm.sync.TextViewSync;
import com.alibaba.wireless.mvvm.sync.ViewSync;
import com.alibaba.wireless.mvvm.view.NestListView;
import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

import java.util.HashMap;
import java.util.Map;

public class SyncRegister {

    /**
     * Keys are exact classes, and a HashMap lookup does not walk superclasses, so a TextView
     * subclass finds nothing unless it is registered itself.
     */
    private Map<Class, IAttributesSync> attributeSyncMap = new HashMap<Class, IAttributesSync>();
    private Map<Class, IAnimateSync> animateSyncMap = new HashMap<Class, IAnimateSync>();
    /**
     * Keys are stored lowercase by register(String, ...), but lookups use the given string
     * unchanged.
     */
    private Map<String, IEventSync> eventSyncMap = new HashMap<String, IEventSync>();

    public SyncRegister() {
        // This entry and ViewSync both use View.class. register's interface check decides which
        // table each lands in, and a second entry in the same table replaces the first.
        register(View.class, new AnimateSync());
        register(TextView.class, new TextViewSync());
        register(ImageView.class, new ImageViewSync());
        register(EditText.class, new EditTextSync());
        register(View.class, new ViewSync());
        register(CheckBox.class, new CheckBoxSync());
        register(RatingBar.class, new RatingBarSync());
        register(RecyclerView.class, new RecyclerViewSync());
        register(NestListView.class, new NestListViewSync());
        // The three click-style types differ only in the key they pass to handleClickEvent.
        register("onClick", new IEventSync() {
            public void bindEvent(View view, String eventType, BindContext bindContext) {
                handleClickEvent(view, "onClick", eventType, bindContext);
            }
        });
        register("openUrl", new IEventSync() {
            public void bindEvent(View view, String eventType, BindContext bindContext) {
                handleClickEvent(view, "openUrl", eventType, bindContext);
            }
        });
        register("userTrack", new IEventSync() {
            public void bindEvent(View view, String eventType, BindContext bindContext) {
                handleClickEvent(view, "userTrack", eventType, bindContext);
            }
        });
        register("onTouch", new IEventSync() {
            // Each touch posts a TouchEvent, adding the item position when the context has one.
            // Returning true consumes the event, so the view's own onTouchEvent, and with it any
            // click listener, does not run.
            public void bindEvent(View view, final String eventType, final BindContext bindContext) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent e) {
                        TrackInstrument.trackViewOnTouch(v,e);
                        TouchEvent event = bindContext.position == null ? new TouchEvent(v, eventType, bindContext.currentXpath, e)
                                : new TouchEvent(v, eventType, bindContext.currentXpath, bindContext.position.get(), e);
                        bindContext.iViewModel.getEventBus().post(event);
                        return true;
                    }

                });
            }
        });
        register("onEditorAction", new IEventSync() {
            public void bindEvent(View view, final String eventType, final BindContext bindContext) {
                // A view that is not an EditText is left unbound, and no error is raised.
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                            EditorActionEvent event;
                            if (bindContext.position == null) {
                                event = new EditorActionEvent(v, eventType, bindContext.currentXpath, actionId);
                            } else {
                                // For list items the event also carries the data model, unwrapped
                                // to its POJO when it is a ViewModelPOJO. iViewModel must be a
                                // ViewModel here, or this cast throws ClassCastException.
                                Object object = ((ViewModel) bindContext.iViewModel).getDataModel();
                                if (object instanceof ViewModelPOJO){
                                    object = ((ViewModelPOJO) object).getPojo();
                                }
                                event = new EditorActionEvent(v, eventType, bindContext.currentXpath, bindContext.position.get(), actionId, object);
                            }
                            bindContext.iViewModel.getEventBus().post(event);
                            // Returning true marks the editor action as handled, so the TextView
                            // skips its default handling for that action.
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * An object implementing neither interface is dropped without error, and one implementing both
     * goes only into the attribute table. A later registration for the same class replaces the
     * earlier one.
     */
    public void register(Class cls, Object obj) {
        if (IAttributesSync.class.isAssignableFrom(obj.getClass())) {
            this.attributeSyncMap.put(cls, (IAttributesSync) obj);
        } else if (IAnimateSync.class.isAssignableFrom(obj.getClass())) {
            this.animateSyncMap.put(cls, (IAnimateSync) obj);
        }
    }

    /**
     * The name is lowercased, so "onClick" is stored as "onclick"; containEventType and
     * getEventSync only find it when given "onclick".
     */
    public void register(String eventType, IEventSync eventSync) {
        this.eventSyncMap.put(eventType.toLowerCase(), eventSync);
    }

    public boolean containEventType(String eventType) {
        return eventSyncMap.containsKey(eventType);
    }

    public IAttributesSync getAttributeSync(Class cls) {
        return this.attributeSyncMap.get(cls);
    }

    public IAnimateSync getAnimateSync(Class cls) {
        return this.animateSyncMap.get(cls);
    }

    public IEventSync getEventSync(String eventType) {
        return this.eventSyncMap.get(eventType);
    }

    /**
     * Performs the same lookup as getAttributeSync.
     */
    public IAttributesSync on(Class cls) {
        return attributeSyncMap.get(cls);
    }

    /**
     * The previous listener is read from the view's tag, and the new listener is written back to
     * that tag, so each binding wraps the one before it. For example, binding onClick and then
     * userTrack leaves the userTrack listener holding the onClick one as its source. The method
     * synchronizes on this register.
     */
    private synchronized void handleClickEvent(View view, String eventTypeKey, String eventType, BindContext bindContext) {
        MultiOnClickListener multiOnClickListener = new MultiOnClickListener(eventTypeKey, eventType, bindContext);
        Object preOnClickListener = view.getTag(R.id.ClickEventTag);

        if (null != preOnClickListener && preOnClickListener instanceof View.OnClickListener) {
            multiOnClickListener.addSourceOnClickListener((View.OnClickListener)preOnClickListener);
        }

        view.setOnClickListener(multiOnClickListener);
        view.setTag(R.id.ClickEventTag, multiOnClickListener);
    }
}
