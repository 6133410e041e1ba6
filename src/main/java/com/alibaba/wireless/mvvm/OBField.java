/*
 * Observable single-value holder for data binding. set stores a value and notifies only when it
 * differs from the current one, sending a snapshot that carries the current tag. The tag
 * "SyncToModel" routes that notification to link observers instead of ordinary observers, and it
 * is reset to "DEFAULT" after each set. The link methods make this field recompute its own value
 * whenever another field notifies its link observers.
 */
package com.alibaba.wireless.mvvm;

import com.alibaba.wireless.mvvm.observable.LinkObserver;
import com.alibaba.wireless.mvvm.observable.Observable;
import com.alibaba.wireless.mvvm.transfer.ITypeTransfer;

import java.util.List;

public class OBField<T> extends Observable implements IObserableField<T>{

    protected T value;
    /**
     * False until a value is first stored. The no-arg and transfer constructors leave it false, so
     * their first set stores silently.
     */
    private boolean isInit = false;

    public String tag = "DEFAULT";
    private boolean isDoubbleBinding = false;
    public OBField() {
        super();
    }

    public OBField(T value) {
        super();
        this.value = value;
        isInit = true;
    }

    private ITypeTransfer typeTransfer;

    public OBField(ITypeTransfer typeTransfer) {
        super();
        this.typeTransfer = typeTransfer;
    }

    @Override
    public T get() {
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void set(T value) {
        // The very first set stores the value without notifying anyone, even if it differs from
        // the null held before.
        if (!isInit) {
            this.value = value;
            isInit = true;
            resetTag();
            return;
        }
        // Only a non-null current value can be judged unchanged. If the current value is null,
        // every set notifies, even a set to null again.
        if (this.value != null && this.value.equals(value)) {
            resetTag();
            return;
        }
        this.value = value;
        this.setChanged();
        notifyDataChange();
        resetTag();
    }

    /**
     * Converts through typeTransfer when one was given, otherwise casts directly. Both casts are
     * unchecked, so a wrong type only fails later, where the value is read as T.
     */
    public T transfer(Object object) {
        if (typeTransfer != null) {
            return (T) typeTransfer.transfer(object);
        }
        return (T) object;
    }

    @Override
    public void set(Object object, String tag) {
        // The tag applies to the notification of this set. For example, set(x, "SyncToModel")
        // notifies link observers, then resetTag returns the tag to "DEFAULT". Any other tag stays
        // until it is replaced.
        this.tag = tag;
        set(transfer(object));
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Sets this field from getValue immediately, then re-evaluates getValue each time linkField
     * notifies its link observers.
     */
    public void linkField(final OBField linkField, final IGetValue getValue) {
        set((T) getValue.get());
        linkField.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable observable, Object data) {
                OBField.this.set((T) getValue.get());
            }
        });
    }

    /**
     * Like linkField, but registers the same recomputation on every field in the list, so a change
     * in any of them updates this field.
     */
    public void linkFields(List<OBField> fields, final IGetValue getValue) {
        set((T) getValue.get());
        for (final OBField linkField : fields) {
            linkField.addLinkObserver(new LinkObserver() {
                @Override
                public void update(Observable observable, Object data) {
                    OBField.this.set((T) getValue.get());
                }
            });
        }
    }

    /**
     * Mirrors linkField: copies its current value now, and copies it again on each of its link
     * notifications.
     */
    public void linkField(final OBField linkField) {
        set((T) linkField.get());
        linkField.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable observable, Object data) {
                OBField.this.set((T) linkField.get());
            }
        });
    }

    @Override
    public void notifyDataChange(){
        // Routing depends on the tag set before this call. A set with "SyncToModel" goes to link
        // observers, and every other tag goes to ordinary observers.
        if ("SyncToModel".equals(tag)) {
            notifyLinkObservers(cloneData());
        }else{
            notifyObservers(cloneData());
        }
    };

    public void resetTag() {
        if ("SyncToModel".equals(tag)) {
            tag = "DEFAULT";
        }
    }

    @SuppressWarnings("rawtypes")
    public OBField cloneData(){
        OBField obField = new OBField();
        obField.tag = tag;
        obField.value =value;
        return obField;
    }

    @Override
    public boolean isDoubbleBinding(){
        return isDoubbleBinding;
    };

    public void setDoubbleBinding(boolean isDoubbleBinding){
        this.isDoubbleBinding = isDoubbleBinding;
    };

}
