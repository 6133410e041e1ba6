// Stand-in for Orange: base of the objects Orange stores on disk.
package com.taobao.orange.model;

import java.io.Serializable;

public abstract class CheckDO implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract boolean isValid();
}
