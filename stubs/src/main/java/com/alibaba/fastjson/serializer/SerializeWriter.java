// Stand-in for the fastjson library: the text buffer that custom serializers write JSON values into.
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;

public class SerializeWriter {
    private final StringBuilder buf = new StringBuilder();

    public void writeNull() {
        buf.append("null");
    }

    public void writeString(String text) {
        buf.append(JSON.toJSONString(text));
    }

    public void write(String text) {
        buf.append(text);
    }

    @Override
    public String toString() {
        return buf.toString();
    }
}
