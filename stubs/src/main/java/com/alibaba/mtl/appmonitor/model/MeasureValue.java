// Stand-in for AppMonitor: one measured value.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {
    private double value;

    public MeasureValue(double value) {
        this.value = value;
    }

    public static MeasureValue create(double value) {
        return new MeasureValue(value);
    }

    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
