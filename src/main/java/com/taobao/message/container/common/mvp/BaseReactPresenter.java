/*
 * Base presenter that publishes view state through Rx. setState pushes states into a subject, and
 * the chain built in subscribe passes them through the scheduler, drops duplicates, filters them
 * and hands them to the observer through a pipe. Named properties and observable lists are kept in
 * two observable maps, and their changes are exposed through their own pipes. The order of calls
 * matters: configure the scheduler and computers, call subscribe, then set state. end() sends the
 * page-destroy lifecycle event that the chains are bound to, and clears the list subscriptions.
 */
package com.taobao.message.container.common.mvp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.container.common.custom.appfrm.RxLifecycle;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.appfrm.SafetyObservableArrayMap;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.EventProcessor;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * 响应式的presenter, 事件均基于Rx
 */
@SuppressLint("CheckResult")
@SuppressWarnings("unchecked")
public abstract class BaseReactPresenter<STATE extends BaseState> extends EventProcessor implements BasePresenter, ObservableSource<STATE> {

    private static final String TAG = "BaseReactPresenter";

    /**
     * 状态过滤器
     */
    private IStateComputer<STATE> mStateComputer;

    /**
     * 状态变化差异计算器
     */
    private IPayloadComputer<STATE> mPayloadComputer;

    /**
     * 线程调度器
     */
    private Scheduler mScheduler = MainThreadScheduler.create();

    /**
     * 基于状态订阅
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * 生命周期
     */
    private PublishSubject<PageLifecycle> mLifecycler = PublishSubject.create();

    /**
     * 事务追溯器，提供状态回溯能力
     */
    private StateBackTracker<STATE> mStateTracker = new StateBackTracker<>(5);

    /**
     * 添加字段状态
     */
    private SafetyObservableArrayMap<String, Object> mFieldMap = new SafetyObservableArrayMap<>();
    /**
     * Maps each list property name to the latest ListChangedEvent for that list. Every new event
     * is therefore a map change seen on getListPropertyChangedEvent.
     */
    private SafetyObservableArrayMap<String, ListChangedEvent> mListMap = new SafetyObservableArrayMap<>();

    /**
     * 响应式状态订阅
     */
    private PublishSubject<STATE> mSubject = PublishSubject.create();

    /**
     * The final state chain is subscribed into this pipe, and the external observer is then
     * attached to the pipe's observable.
     */
    private Pipe<STATE> mStatePipe = new Pipe<>();

    /**
     * These two pipes receive the change streams of mFieldMap and mListMap once subscribe has run.
     */
    private Pipe<MapChangedEvent<String, Object>> mFieldPipe = new Pipe<>();
    private Pipe<MapChangedEvent<String, ListChangedEvent>> mListPipe = new Pipe<>();

    /**
     * 状态事务追溯器
     */
    public StateBackTracker<STATE> getStateBackTracker() {
        return mStateTracker;
    }

    /**
     * 设置状态事务追溯器
     */
    public void setStateBackTracker(StateBackTracker<STATE> backTracker) {
        mStateTracker = backTracker;
    }

    /**
     * 设置状态过滤器
     */
    public void setStateComputer(IStateComputer<STATE> stateComputer) {
        mStateComputer = stateComputer;
    }

    /**
     * 设置payload差异计算器
     */
    public void setPayloadComputer(IPayloadComputer<STATE> payloadComputer) {
        mPayloadComputer = payloadComputer;
    }

    /**
     * 设置线程调度器
     */
    public void setScheduler(Scheduler scheduler) {
        // A null scheduler is ignored. mScheduler is read when a chain is built, so it has to be
        // set before setListProperty or subscribe to take effect there.
        if (scheduler != null) {
            mScheduler = scheduler;
        }
    }

    /**
     * 设置状态
     */
    public void setState(STATE state) {
        if (state != null) {
            // mSubject is a PublishSubject, so a state set before subscribe has built the chain
            // reaches no observer and is lost.
            mSubject.onNext(state);
        }
    }

    /**
     * 添加状态字段
     */
    public synchronized void setProperty(String propertyName, Object object) {
        mFieldMap.put(propertyName, object);
    }

    /**
     * 添加列表状态字段
     */
    public synchronized void setListProperty(String propertyName, ObservableExArrayList<?> observableList) {
        if (TextUtils.isEmpty(propertyName) || observableList == null) {
            return;
        }
        // startWith seeds the stream with an event coded 4 that covers positions 0 to size. For a
        // 3-item list that is start 0 and count 3, so mListMap gets an entry before any change
        // happens.
        mDisposables.add(RxObservable.transform2(observableList)
                .observeOn(mScheduler)
                .startWith(new ListChangedEvent(observableList, 4, 0, observableList.size(), -1))
                .subscribe(listChangedEvent -> {
                    mListMap.put(propertyName, listChangedEvent);
                }));
    }

    @Override
    public void subscribe(Observer<? super STATE> observer) {
        // Each call to subscribe builds new chains from both maps and from the subject. The
        // lifecycle subject ends these chains when end() runs.
        RxObservable.transform(mFieldMap).compose(RxLifecycle.bindUntilDestroy(mLifecycler))
                .subscribe(mFieldPipe);
        RxObservable.transform(mListMap).compose(RxLifecycle.bindUntilDestroy(mLifecycler))
                .subscribe(mListPipe);

        mSubject.observeOn(mScheduler)
                .compose(RxLifecycle.bindUntilDestroy(mLifecycler))
                .distinctUntilChanged((prev, current) -> {
                    // 计算状态差异
                    if (mPayloadComputer != null) {
                        // The payload is attached to the current state before the equality check,
                        // so it is set even on a state that is then dropped as unchanged.
                        Bundle bundle = mPayloadComputer.getChangePayload(prev, current);
                        if (bundle != null) {
                            current.payload = bundle;
                        }
                    }
                    //状态无差别就过滤
                    if (mStateComputer != null && mStateComputer.equals(prev, current)) {
                        // Returning true makes distinctUntilChanged drop current as equal to prev.
                        // Without a state computer, every state passes this step.
                        return true;
                    }
                    return false;
                })
                .filter(state -> mStateComputer == null || !mStateComputer.filter(state))
                .doOnNext(state -> {
                    // Only states that passed the filter reach this step; a filter() result of
                    // true drops the state. Computer fields are read inside the lambdas, so
                    // changing them later still affects this chain.
                    if (mStateTracker != null
                            && state instanceof ImmutableState) {
                        mStateTracker.popState(state);
                    }
                })
                .subscribe(mStatePipe);
        // 最后订阅状态
        mStatePipe.getObservable().subscribe(observer);
    }

    /**
     * 属性变化
     */
    public io.reactivex.Observable<MapChangedEvent<String, Object>> getPropertyChangedEvent() {
        return mFieldPipe.getObservable();
    }

    public io.reactivex.Observable<MapChangedEvent<String, ListChangedEvent>> getListPropertyChangedEvent() {
        return mListPipe.getObservable();
    }

    @Override
    public void end() {
        // The destroy event ends the chains bound with bindUntilDestroy. clear() disposes the list
        // subscriptions but leaves mDisposables usable for later additions.
        mLifecycler.onNext(PageLifecycle.PAGE_DESTORY);
        mDisposables.clear();
    }

}
