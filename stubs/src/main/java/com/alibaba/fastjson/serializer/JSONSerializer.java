// Stand-in for the fastjson library: holds the writer that custom serializers write to.
package com.alibaba.fastjson.serializer;

public class JSONSerializer {
    public final SerializeWriter out;

    public JSONSerializer() {
        this(new SerializeWriter());
    }

    public JSONSerializer(SerializeWriter out) {
        this.out = out;
    }

    public SerializeWriter getWriter() {
        return out;
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
