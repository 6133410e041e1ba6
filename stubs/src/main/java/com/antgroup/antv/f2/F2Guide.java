// Stand-in for the AntV F2 chart SDK: guide marks on a chart (points).
package com.antgroup.antv.f2;

import java.util.ArrayList;
import java.util.List;

public class F2Guide {
    final List<GuidePointConfigBuilder> points = new ArrayList<>();

    public F2Guide point(GuidePointConfigBuilder config) {
        points.add(config);
        return this;
    }

    public List<GuidePointConfigBuilder> getPoints() {
        return new ArrayList<>(points);
    }

    void clear() {
        points.clear();
    }

    public static class GuidePointConfigBuilder {
        String fill = "#000000";
        float size = 3f;
        float offsetX;
        float offsetY;

        public GuidePointConfigBuilder fill(String color) {
            this.fill = color;
            return this;
        }

        public GuidePointConfigBuilder size(float size) {
            this.size = size;
            return this;
        }

        public GuidePointConfigBuilder offsetX(float x) {
            this.offsetX = x;
            return this;
        }

        public GuidePointConfigBuilder offsetY(float y) {
            this.offsetY = y;
            return this;
        }
    }
}
