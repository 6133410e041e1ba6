package com.alibaba.wireless.cyber.request;

/**
 * One part of a streamed page: its type ("pageProtocol" or "componentData"), the component's
 * name for component data, the part's payload as JSON text, and "false" in success when the
 * server could not produce it.
 */
public class StreamData {
    private String type;
    private String name;
    private String data;
    private String success;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
