package com.alibaba.wireless.detail_dx.prefetch

/** One load of the detail data, known to ODDataPreFetcher by its id. */
interface IDataFetchTask {
    fun getFetchTaskId(): Int
}
