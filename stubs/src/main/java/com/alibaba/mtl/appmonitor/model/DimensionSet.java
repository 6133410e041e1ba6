// Stand-in for AppMonitor: the dimensions a monitor point declares.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<Dimension> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        return addDimension(new Dimension(name));
    }

    public DimensionSet addDimension(Dimension dimension) {
        if (dimension != null && dimension.getName() != null && getDimension(dimension.getName()) == null) {
            dimensions.add(dimension);
        }
        return this;
    }

    public Dimension getDimension(String name) {
        for (Dimension d : dimensions) if (d.getName().equals(name)) return d;
        return null;
    }

    public List<Dimension> getDimensions() {
        return new ArrayList<>(dimensions);
    }
}
