// Stand-in for com.taobao.alivfssdk.cache: TODO
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
}
