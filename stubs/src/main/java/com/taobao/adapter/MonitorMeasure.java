// Stand-in for the media SDK's adapters: a monitor point's measure.
package com.taobao.adapter;

public class MonitorMeasure {
    public String name;
    public Double value;
    public Double min;
    public Double max;
}
