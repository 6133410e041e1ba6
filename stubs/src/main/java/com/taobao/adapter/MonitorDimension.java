// Stand-in for the media SDK's adapters: a monitor point's dimension.
package com.taobao.adapter;

public class MonitorDimension {
    public String name;
    public String value;
}
