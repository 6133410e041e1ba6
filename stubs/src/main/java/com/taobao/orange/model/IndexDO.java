// Stand-in for Orange: the config index (which namespaces exist).
package com.taobao.orange.model;

import java.util.ArrayList;
import java.util.List;

public class IndexDO extends CheckDO {
    private static final long serialVersionUID = 1L;

    public String id;
    public List<NameSpaceDO> mergedNamespaces = new ArrayList<>();

    @Override
    public boolean isValid() {
        return mergedNamespaces != null;
    }
}
