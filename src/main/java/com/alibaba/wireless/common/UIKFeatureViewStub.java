/*
 * Inflates lazily by replacing itself in its parent with a view bound to a domain model's view
 * model. It then drives that model's loading and turns each result into a CommonAssembleEvent or
 * DataErrorEvent posted on the view model's EventBus. Subclasses supply the model through
 * getDomainModel, and may supply the layout through onCreateView when none was set. inflate builds
 * or reuses the view, swaps it into the stub's slot, then runs the show hook, the listener and the
 * finish hook in that order.
 */
package com.alibaba.wireless.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.BindService;
import com.alibaba.wireless.mvvm.IDomainModel;
import com.alibaba.wireless.mvvm.event.DataErrorEvent;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.model.IDataMerge;
import com.alibaba.wireless.mvvm.support.model.IMtopModel;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.widget.view.AlibabaAnimationViewStub;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;

public abstract class UIKFeatureViewStub extends AlibabaAnimationViewStub {

    public UIKFeatureViewStub(Activity context) {
        super(context);
    }

    public UIKFeatureViewStub(Context context, int layoutId) {
        super(context, layoutId);
    }

    public UIKFeatureViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIKFeatureViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View inflate() {
        final ViewParent viewParent = getParent();
        // The layout id is resolved before the parent check, so onCreateView runs even when
        // inflation then fails for lack of a parent.
        if (mLayoutResource == 0) {
            mLayoutResource = onCreateView();
        }
        if (viewParent == null || !(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException(
                    "ViewStub must have a non-null ViewGroup viewParent");
        }

        // Still zero after onCreateView means no layout is available at all.
        if (mLayoutResource == 0) {
            throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
        }

        final ViewGroup parent = (ViewGroup) viewParent;

        View view;
        // The first inflation binds a fresh view. Later calls reuse the stored view after passing
        // it through removeParent, since addView throws if the child still has a parent.
        if (null == mInflatedView) {
            view = onInflateViewBinding();
        }else{
            view = mInflatedView;
            removeParent(view);
        }

        // The index is read before the stub is removed, so the new view takes exactly the stub's
        // slot and sibling order is kept.
        final int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);

        // The stub's own layout params carry over when set; otherwise the parent generates
        // defaults.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, index, layoutParams);
        } else {
            parent.addView(view, index);
        }

        // The view is kept both weakly and strongly; the strong field is what lets a second
        // inflate reuse it instead of binding again.
        view.setTag(STUB_TAG_ID, this);
        mInflatedViewRef = new WeakReference<>(view);
        mInflatedView = view;
        onViewShow();

        if (mInflateListener != null) {
            mInflateListener.onInflate(this, view);
        }
        onFinishChildInflate();
        return view;
    }

    /**
     * Binds the layout against the view model of getDomainModel, with a BindContext over this
     * stub.
     */
    protected View onInflateViewBinding() {
        return ((BindService) ServiceManager.get(BindService.class)).bind(new BindContext(this, getContext()), mLayoutResource, getDomainModel().getViewModel());
    }

    @Override
    protected void onCreateInflateView() {
        loadData(true);
    }

    /**
     * The flag gates only the LOADING event; success, no-network and no-data are forwarded either
     * way, errors become a DataErrorEvent, and any other event value is dropped. The bus is
     * captured once, before load starts.
     */
    protected void loadData(final boolean loading) {
        IDomainModel model = getDomainModel();
        final EventBus bus = model.getViewModel().getEventBus();
        model.load(new IDataLoadCallback() {
            @Override
            public void onError(String code, String msg, Object args) {
                EventBus eventBus = bus;
                eventBus.post(new DataErrorEvent(code, msg));
            }

            @Override
            public void onLoadEvent(DataLoadEvent event) {
                switch (event) {
                    case LOADING:
                        if (loading) {
                            bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING));
                        }
                        break;
                    case SUCCESS:
                        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
                        break;
                    case NO_NET:
                        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET));
                        break;
                    case NO_DATA:
                        bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
                        break;
                }
            }
        });
    }

    protected void loadMore() {
        loadMore(null);
    }

    /**
     * Does nothing unless the model is an IMtopModel. formatLoadMoreMtopApi sees the same MtopApi
     * object that is then passed to loadMore with the merger, which may be null. Unlike loadData,
     * each callback looks up the model and bus again, LOADING is never reported, and success posts
     * ON_DATA_LOAD_MORE.
     */
    protected void loadMore(IDataMerge merger) {
        IDomainModel model = getDomainModel();
        if (model instanceof IMtopModel) {
            final IMtopModel mtopModel = (IMtopModel) model;
            formatLoadMoreMtopApi(mtopModel.getApi());
            mtopModel.loadMore(new IDataLoadCallback() {
                @Override
                public void onError(String code, String msg, Object args) {
                    IDomainModel model = getDomainModel();
                    model.getViewModel().getEventBus().post(new DataErrorEvent(code, msg));
                }

                @Override
                public void onLoadEvent(DataLoadEvent event) {
                    IDomainModel model = getDomainModel();
                    EventBus bus = model.getViewModel().getEventBus();
                    switch (event) {
                        case SUCCESS:
                            bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD_MORE));
                            break;
                        case NO_DATA:
                            bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
                            break;
                        case NO_NET:
                            bus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET));
                            break;
                    }
                }
            }, mtopModel.getApi(), merger);
        }
    }

    /**
     * Empty by default; an override receives the model's API object just before the load-more
     * request uses it.
     */
    protected void formatLoadMoreMtopApi(MtopApi api) {

    }

    /**
     * A RETRY action restarts a full load with the LOADING event enabled; other actions are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(CommonAssembleEvent event) {
        if (event.getAction() == CommonAssembleEvent.Action.RETRY) {
            loadData(true);
        }
    }

    /**
     * Read again on every bind, load and load-more callback, so returning a different model
     * redirects later events.
     */
    protected abstract IDomainModel getDomainModel();
}
