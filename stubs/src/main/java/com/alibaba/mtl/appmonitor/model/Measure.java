// Stand-in for AppMonitor: a named measure with an optional constant value and a valid range.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String name;
    private final Double constantValue;
    private Double min;
    private Double max;

    public Measure(String name) {
        this(name, null, null, null);
    }

    public Measure(String name, Double constantValue) {
        this(name, constantValue, null, null);
    }

    public Measure(String name, Double constantValue, Double min, Double max) {
        this.name = name;
        this.constantValue = constantValue;
        this.min = min;
        this.max = max;
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public String getName() { return name; }
    public Double getConstantValue() { return constantValue; }
    public Double getMin() { return min; }
    public Double getMax() { return max; }

    /** Whether a value lies inside the range (open ends accept anything). */
    public boolean valid(double value) {
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
