/*
 * Adapts Android data-binding observables (fields, primitive holders, lists and maps) into RxJava
 * Observables. Every adapter follows one pattern: on subscribe it registers a change callback on
 * the source and emits an item each time the callback fires, and it removes that callback when the
 * subscription is disposed. transform on a single observable emits a Field of sender and property
 * id. The transform2 overloads map that to the holder's current value. The list variants emit
 * either a per-change event or the whole list, and the map variant emits the changed key.
 */
package com.taobao.message.container.common.custom.appfrm;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableByte;
import androidx.databinding.ObservableChar;
import androidx.databinding.ObservableDouble;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ObservableLong;
import androidx.databinding.ObservableMap;
import androidx.databinding.ObservableShort;

import io.reactivex.disposables.Disposable;

public class RxObservable {

    /**
     * Every subscriber gets its own callback, registered when it subscribes. Nothing is emitted at
     * subscribe time, so only changes made afterwards are seen.
     */
    public static <T extends Observable> io.reactivex.Observable<Field<T>> transform(final T observable) {
        return io.reactivex.Observable.create(emitter -> {
            final Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender,
                                              int propertyId) {
                    // Skips the emission once the downstream has been disposed, because the
                    // callback can still fire until removal happens.
                    if (!emitter.isDisposed()) {
                        final Field<T> field = new Field(sender, propertyId);
                        emitter.onNext(field);
                    }
                }
            };
            observable.addOnPropertyChangedCallback(callback);

            // Removing the callback on dispose means the source stops calling into this emitter
            // after unsubscription.
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnPropertyChangedCallback(callback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    /**
     * The value is read at the moment of each change notification, so a subscriber sees the
     * field's value after every later set, not the value it held when subscribing.
     */
    public static <T> io.reactivex.Observable<T> transform2(final ObservableField<T> observable) {
        return transform(observable).map(field -> field.getField().get());
    }

    /**
     * Field's sender is cast back to the concrete holder type. This holds because the callback is
     * registered only on the observable passed in, so the sender is always that instance.
     */
    public static io.reactivex.Observable<Boolean> transform2(final ObservableBoolean observable) {
        return transform(observable).map(field -> ((ObservableBoolean)(field.getField())).get());
    }

    public static io.reactivex.Observable<Byte> transform2(final ObservableByte observable) {
        return transform(observable).map(field -> ((ObservableByte)(field.getField())).get());
    }

    public static io.reactivex.Observable<Character> transform2(final ObservableChar observable) {
        return transform(observable).map(field -> ((ObservableChar)(field.getField())).get());
    }

    public static io.reactivex.Observable<Double> transform2(final ObservableDouble observable) {
        return transform(observable).map(field -> ((ObservableDouble)(field.getField())).get());
    }

    public static io.reactivex.Observable<Float> transform2(final ObservableFloat observable) {
        return transform(observable).map(field -> ((ObservableFloat)(field.getField())).get());
    }

    public static io.reactivex.Observable<Integer> transform2(final ObservableInt observable) {
        return transform(observable).map(field -> ((ObservableInt)(field.getField())).get());
    }

    public static io.reactivex.Observable<Short> transform2(final ObservableShort observable) {
        return transform(observable).map(field -> ((ObservableShort)(field.getField())).get());
    }

    public static io.reactivex.Observable<Long> transform2(final ObservableLong observable) {
        return transform(observable).map(field -> ((ObservableLong)(field.getField())).get());
    }

    /**
     * Emits one ListChangedEvent per callback, carrying the list, a code per kind of change and
     * the range. Insert passes 0, move 1, change 2 and remove 3; unused slots get -1.
     */
    public static <T> io.reactivex.Observable<ListChangedEvent<T>> transform2(final ObservableList<T> observableList) {
        return io.reactivex.Observable.create(subscriber -> {
            final ObservableList.OnListChangedCallback callback = new ObservableList.OnListChangedCallback() {
                private void next(ListChangedEvent event) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(event);
                    }
                }

                @Override
                public void onChanged(ObservableList sender) {
                    // A whole-list change has no range, so every position slot is -1.
                    next(new ListChangedEvent<T>(sender, 2, -1, -1, -1));
                }

                @Override
                public void onItemRangeChanged(ObservableList sender, int positionStart,
                                               int itemCount) {
                    next(new ListChangedEvent<T>(sender, 2, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeInserted(ObservableList sender, int positionStart,
                                                int itemCount) {
                    next(new ListChangedEvent<T>(sender, 0, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int fromPosition,
                                             int toPosition, int itemCount) {
                    // For a move, fromPosition takes the start slot and toPosition the last slot,
                    // which the other callbacks fill with -1.
                    next(new ListChangedEvent<T>(sender, 1, fromPosition, itemCount, toPosition));
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int positionStart,
                                               int itemCount) {
                    next(new ListChangedEvent<T>(sender, 3, positionStart, itemCount, -1));
                }
            };
            observableList.addOnListChangedCallback(callback);

            subscriber.setDisposable(new Disposable() {

                @Override
                public boolean isDisposed() {
                    return false;
                }

                @Override
                public void dispose() {
                    observableList.removeOnListChangedCallback(callback);
                }
            });
        });
    }

    /**
     * Unlike transform2, this drops the range details. Every kind of change re-emits the same list
     * instance, so subscribers must read its current contents.
     */
    public static <T> io.reactivex.Observable<ObservableList<T>> transform(final ObservableList<T> observableList) {
        return io.reactivex.Observable.create(subscriber -> {
            final ObservableList.OnListChangedCallback callback = new ObservableList.OnListChangedCallback() {
                @Override
                public void onChanged(ObservableList sender) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(sender);
                    }
                }

                @Override
                public void onItemRangeChanged(ObservableList sender, int positionStart,
                                               int itemCount) {
                    // The ranged callbacks all funnel into onChanged so that the disposal check
                    // and emission live in one place.
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList sender, int positionStart,
                                                int itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int fromPosition,
                                             int toPosition, int itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int positionStart,
                                               int itemCount) {
                    onChanged(sender);
                }
            };
            observableList.addOnListChangedCallback(callback);

            subscriber.setDisposable(new Disposable() {

                @Override
                public boolean isDisposed() {
                    return false;
                }

                @Override
                public void dispose() {
                    observableList.removeOnListChangedCallback(callback);
                }
            });
        });

    }


    /**
     * Emits the map and the changed key on each change. Subscribers read the new value from the
     * map themselves.
     */
    public static <K, V> io.reactivex.Observable<MapChangedEvent<K, V>> transform(final ObservableMap<K, V> observableMap) {
        return io.reactivex.Observable.create(subscriber -> {
            final ObservableMap.OnMapChangedCallback callback = new ObservableMap.OnMapChangedCallback() {
                @Override
                public void onMapChanged(ObservableMap sender, Object key) {
                    if (!subscriber.isDisposed()) {
                        // The key is whatever the map passes to its callback for the entry that
                        // changed.
                        subscriber.onNext(new MapChangedEvent(sender, key));
                    }
                }
            };
            observableMap.addOnMapChangedCallback(callback);

            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observableMap.removeOnMapChangedCallback(callback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });

    }
}
