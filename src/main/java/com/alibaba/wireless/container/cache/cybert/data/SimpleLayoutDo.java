package com.alibaba.wireless.container.cache.cybert.data;

import java.util.List;

/** A cybert page layout (mtop.alibaba.cybert.getLayoutProtocols), as its top-level components. */
public class SimpleLayoutDo {
    public List<SimpleComponentDo> components;
}
