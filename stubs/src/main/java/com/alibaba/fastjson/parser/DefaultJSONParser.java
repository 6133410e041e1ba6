// Stand-in for the fastjson library: hands custom deserializers the parsed value of a JSON text.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

public class DefaultJSONParser {
    private final String input;

    public DefaultJSONParser(String input) {
        this.input = input;
    }

    public Object parse() {
        return JSON.parse(input);
    }

    /** The input's value as a string (a JSON string's content, or another value's text). */
    public String parseString() {
        return TypeUtils.castToString(JSON.parse(input));
    }

    public String getInput() {
        return input;
    }
}
