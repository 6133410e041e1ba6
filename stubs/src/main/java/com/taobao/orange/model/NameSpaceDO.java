// Stand-in for Orange: one namespace entry of the config index.
package com.taobao.orange.model;

import java.util.Objects;

public class NameSpaceDO extends CheckDO {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;

    @Override
    public boolean isValid() {
        return name != null && !name.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NameSpaceDO && Objects.equals(name, ((NameSpaceDO) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
