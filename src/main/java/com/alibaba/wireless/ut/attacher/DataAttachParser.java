/*
 * Turns a config map whose keys look like "source:path" into ParseResult options. Each option
 * names an attacher source, carries the caller's params and maps the path to the config value.
 */
package com.alibaba.wireless.ut.attacher;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DataAttachParser {

    public List<ParseResult> parse(Map<String, String> args, Map<String, String> params) {
        List<ParseResult> result = new ArrayList<>();

        for (Map.Entry<String, String> entry : args.entrySet()) {
            String rule = entry.getKey();
            String value = entry.getValue();
            // For example, key "order:id" with value "x" gives source "order" and dataPath {"id":
            // "x"}. A key without ":" is skipped, and parts past the second, as in "a:b:c", are
            // ignored.
            String[] parts = rule.split(":");
            if (parts.length >= 2) {
                ParseResult parseResult = new ParseResult();
                parseResult.source = parts[0];
                parseResult.params = params;
                parseResult.dataPath.put(parts[1], value);

                result.add(parseResult);
            }
        }
        
        return result;
    }


    class ParseResult {
        public String source;
        public Map<String, String> dataPath = new ArrayMap<>();
        public Map<String, String> params;
    }

}
