package com.alibaba.wireless.mvvm;

import com.alibaba.wireless.mvvm.model.IDataLoadCallback;

/** A page's data source: loads its data and hands out what it holds. */
public interface IDomainModel {
    void load(IDataLoadCallback callback);

    Object getData();
}
