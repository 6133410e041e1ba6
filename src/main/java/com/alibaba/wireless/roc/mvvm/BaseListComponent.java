package com.alibaba.wireless.roc.mvvm;

import android.content.Context;
import android.os.Looper;

import com.alibaba.wireless.mvvm.support.model.BaseModelSupport;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

/**
 * A page component whose content is a list of cell components shown in the page's own
 * RecyclerView right after it. New data is turned into items ({@link #buildItemData}), each
 * item into a cell ({@link #setItemData} / {@link #createCellComponent}), and the cells are put
 * into the page adapter on the main thread, replacing the old ones or appended after them.
 *
 * @param <T> the list data type
 * @param <D> the per-item data type
 */
public class BaseListComponent<T, D> extends RocUIComponent<T> {

    protected RocBaseAdapter<RocUIComponent> adapter;
    protected int mPositionInPage = -1;
    /** Cells currently in the adapter. */
    protected List<RocUIComponent> mComponents = new ArrayList<>();
    /** Cells made for the data being set. */
    protected List<RocUIComponent> mAppendComponents = new ArrayList<>();
    protected boolean mClearOldComponent = true;
    protected BaseModelSupport domainModel;
    private final Object mBuildLock = new Object();

    public BaseListComponent(Context context) {
        super(context);
        isContainer = true;
    }

    public void setClearOldComponent(boolean clear) {
        this.mClearOldComponent = clear;
    }

    /**
     * Converts the data, builds the cells and shows them.
     */
    @Override
    public void setData(Object data) {
        super.setData(data);
        final List<D> items;
        final List<RocUIComponent> built;
        synchronized (mBuildLock) {
            items = buildItemData(mData);
            mAppendComponents = new ArrayList<>();
            built = mAppendComponents;
            if (items != null) {
                for (D item : items) {
                    setItemData(item);
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized (mBuildLock) {
                mAppendComponents = built;
                setDataOnUiThreadNew(items);
            }
        } else {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mBuildLock) {
                        mAppendComponents = built;
                        setDataOnUiThreadNew(items);
                    }
                }
            });
        }
    }

    public List<D> buildItemData(T data) {
        return new ArrayList<>();
    }

    public void setItemData(D itemData) {
        RocUIComponent cell = createCellComponent(itemData);
        if (cell != null && !mAppendComponents.contains(cell)) {
            mAppendComponents.add(cell);
        }
    }

    public RocUIComponent createCellComponent(D itemData) {
        return null;
    }

    /**
     * Puts the cells made for the new data into the adapter (main thread).
     */
    @SuppressWarnings("unchecked")
    protected void setDataOnUiThreadNew(List<D> newItemData) {
        List<RocUIComponent> fresh = new ArrayList<>(mAppendComponents);
        if (mClearOldComponent) {
            if (adapter != null) {
                for (RocUIComponent old : mComponents) {
                    adapter.remove(old, true);
                }
            }
            for (RocUIComponent old : mComponents) {
                if (!fresh.contains(old)) {
                    old.onDestroy();
                }
            }
            mComponents.clear();
        }
        int insertAt = -1;
        if (adapter != null) {
            int self = adapter.getComponents().indexOf(this);
            insertAt = (self >= 0 ? self + 1 : adapter.getComponents().size()) + mComponents.size();
        }
        mComponents.addAll(fresh);
        if (adapter != null && !fresh.isEmpty()) {
            adapter.insert(insertAt, fresh);
        }
    }

    public List<RocUIComponent> getComponents() {
        return mComponents;
    }

    public void remove(RocUIComponent component) {
        mComponents.remove(component);
    }

    /**
     * Called by the page adapter when this list is put at the position.
     */
    public void registerAdapter(RocBaseAdapter adapter, int position) {
        this.adapter = adapter;
        this.mPositionInPage = position;
        if (adapter != null && !mComponents.isEmpty() && !adapter.getComponents().contains(mComponents.get(0))) {
            adapter.insert(position + 1, new ArrayList<>(mComponents));
        }
    }

    public RocBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Called once the list sits in an adapter; subclasses load their data here.
     */
    public void onStartLoadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (RocUIComponent component : mComponents) {
            component.onDestroy();
        }
        mComponents.clear();
        mAppendComponents.clear();
    }
}
