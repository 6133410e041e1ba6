package com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper;

/** A scrolling child that scrolls together with its nested-scroll container. */
public interface ILinkageScroll {
    /** The container's listener of this child's scroll edges. */
    void setChildLinkageEvent(ChildLinkageEvent linkageEvent);

    /** How the container drives this child's scrolling. */
    LinkageScrollHandler provideScrollHandler();
}
