// Stand-in for the AntV F2 chart SDK: colour helpers.
package com.antgroup.antv.f2;

import java.util.ArrayList;
import java.util.List;

public class F2Util {
    public static class ColorLinearGradient {
        final List<Float> offsets = new ArrayList<>();
        final List<String> colors = new ArrayList<>();
        float x0, y0, x1, y1;

        public ColorLinearGradient addColorStop(float offset, String color) {
            offsets.add(offset);
            colors.add(color);
            return this;
        }

        public ColorLinearGradient setPosition(float x0, float y0, float x1, float y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            return this;
        }
    }
}
