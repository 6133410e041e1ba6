// Stand-in for the UT A/B SDK: one named experiment variable.
package com.alibaba.ut.abtest;

public interface Variation {
    String getName();

    Object getValue(Object defaultValue);

    String getValueAsString(String defaultValue);

    boolean getValueAsBoolean(boolean defaultValue);

    int getValueAsInt(int defaultValue);

    long getValueAsLong(long defaultValue);

    short getValueAsShort(short defaultValue);

    double getValueAsDouble(double defaultValue);

    float getValueAsFloat(float defaultValue);
}
