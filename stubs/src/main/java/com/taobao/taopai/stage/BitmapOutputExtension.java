// Stand-in for the Taopai render stage: an output that draws the stage's frames into a surface.
package com.taobao.taopai.stage;

import android.view.Surface;

public interface BitmapOutputExtension {
    void setOutputSurface(Surface surface);

    void release();
}
