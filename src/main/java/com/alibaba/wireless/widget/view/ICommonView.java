package com.alibaba.wireless.widget.view;

/**
 * A host of page-state views (loading, no data, no network, ...): {@link #show} puts up the state
 * view of a type (its class name, see {@link CommonViewContexts}) and returns it, or null when none
 * is shown; {@link #dismiss(String)} takes that type down again. A state view that is itself an
 * ICommonView is told {@link #dismiss()} when its host removes it.
 */
public interface ICommonView {

    BaseCommonView show(String type);

    void dismiss(String type);

    void dismiss();
}
