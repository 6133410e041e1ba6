/*
 * Lays out children like its parent frame layout, but once any child is tagged with a blend mode
 * other than Normal, it composites them offscreen. Each child is drawn into a texture from a pool
 * of three view-sized textures, then folded into the running result by a fragment shader chosen
 * for that child's mode, and the final texture is drawn to the canvas. Blend programs are built on
 * first use and cached per mode. The pool is dropped on resize, and both the pool and the programs
 * are handed to detachFromGL when the layout leaves its root view.
 */
package com.taobao.gpuviewx.support.layermode;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.internal.descriptors.program.TransformMutiTextureProgramDescriptor;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class GPULayerModeFrameLayout extends GPUFrameLayout {

    /**
     * Free pool of offscreen textures; a texture leaves the list while in use and is returned
     * afterwards, so an empty list means either not yet built or all in use.
     */
    private final LinkedList<GLBlankTexture> mTextures = new LinkedList<>();
    /**
     * Built blend programs keyed by LayerMode.name(), one for each mode actually used.
     */
    private Map<String, GLProgram<TransformMutiTextureProgramDescriptor>> mProgramMap = new HashMap<>();

    /**
     * Stores the mode as a tag on the view; only this layout's renderChild reads it, and a missing
     * tag counts as Normal.
     */
    public static void setLayerBlendMode(GPUView view, LayerMode mode) {
        view.setTag(LAYER_MODE_KEY, mode);
    }

    @Override
    protected void onViewSizeChanged(Size<Integer> size) {
        super.onViewSizeChanged(size);
        // The pooled textures were sized for the old v_size, so they are detached and dropped, and
        // prepareTextures rebuilds them at the new size on the next composited frame. Programs
        // stay because they do not depend on size.
        mRootView.getAttacher().detachFromGL(mTextures);
        mTextures.clear();
    }

    @Override
    protected void renderChild(GLCanvas c) {
        LayerMode layerMode = null;

        int i = 0;
        int count = getChildCount();
        // 判断是否需要进行Layer合成
        for (; i < count; i++) {
            GPUView child = getChildAtIndex(i);
            // The tag must hold a LayerMode; any other object stored under this key makes the cast
            // throw ClassCastException.
            LayerMode lm = (LayerMode) child.getTag(LAYER_MODE_KEY);
            if (lm != null && lm != LayerMode.Normal) {
                break;
            }
        }
        // When i reaches count, every child is untagged or Normal, so the parent draws the
        // children directly with no offscreen passes.
        if (i == count) {
            super.renderChild(c);
            return;
        }

        // Builds the pool only when it is empty, which is the case on the first composited frame
        // and after a resize or detach.
        prepareTextures(c);

        // result holds the image composed so far, and tmp holds the current child drawn alone.
        GLBlankTexture result = null;
        GLBlankTexture tmp = null;
        GPUView child = null;

        // Pool use with three textures: child 0 takes one (two left). Each later child takes tmp
        // and result2 (none left), then returns tmp and the old result (two left), so three always
        // suffice.
        for (i = 0, count = getChildCount(); i < count; i++) {
            child = getChildAtIndex(i);
            if (i == 0) { // i == 0, 直接从背景色渲染第一个子view
                result = requestTexture();
                if (result == null) {
                    return;
                }

                // Drawing goes into result instead of the canvas until the matching pop.
                c.pushRenderTargetTexture(result);
                renderOneChild(child, c);
                c.popRenderTargetTexture();
            } else {
                // Child 0's mode is never read because nothing lies beneath it to blend with;
                // untagged later children blend as Normal.
                LayerMode lm = (LayerMode) child.getTag(LAYER_MODE_KEY);
                if (lm == null) lm = LayerMode.Normal;

                tmp = requestTexture();
                if (tmp == null) {
                    return;
                }

                c.pushRenderTargetTexture(tmp);
                renderOneChild(child, c);
                c.popRenderTargetTexture();

                // The blend cannot write into result while sampling from it, so a third texture
                // receives the output.
                GLBlankTexture result2 = requestTexture();
                if (result2 == null) {
                    return;
                }

                c.pushRenderTargetTexture(result2);
                // result and tmp are passed in that order and drawn across the whole view, so each
                // pixel combines the composed image with the child at the same spot.
                c.drawMultiTextureWithProgram(requestProgram(lm),
                        0, 0, v_size.width, v_size.height, result, tmp);
                c.popRenderTargetTexture();

                // Returning both inputs before the next child is what lets three textures cover
                // any number of children.
                releaseTexture(tmp);
                releaseTexture(result);
                result = result2;
                tmp = null;
            }
        }

        if (result != null) {
            // The composed texture is drawn at full view size to the canvas's current target and
            // then returned, leaving all three pooled textures free for the next frame.
            c.drawTexture(result, 0, 0, v_size.width, v_size.height);
            releaseTexture(result);
        }
    }

    /**
     * Looks the program up by mode name. On a miss, it builds one from LayerModeProgramDesc,
     * passes it to attachToGL and caches it, so each mode's program is built at most once until
     * detach clears the map.
     */
    private GLProgram<TransformMutiTextureProgramDescriptor> requestProgram(LayerMode lm) {
        GLProgram<TransformMutiTextureProgramDescriptor> result = mProgramMap.get(lm.name());
        if (result != null) {
            return result;
        }

        result = new GLProgram<>(new LayerModeProgramDesc(lm));
        attachToGL(result);
        mProgramMap.put(lm.name(), result);
        return result;
    }

    /**
     * Takes a texture from the front and returns null rather than allocating when the pool is
     * empty, which renderChild treats as a reason to stop drawing.
     */
    private GLBlankTexture requestTexture() {
        return mTextures.isEmpty() ? null : mTextures.removeFirst();
    }

    private void releaseTexture(GLBlankTexture t) {
        mTextures.addLast(t);
    }

    /**
     * Creates three textures of the current v_size only when the list is empty, so later frames
     * reuse the same ones; push adds at the front, and any free texture serves equally.
     */
    private void prepareTextures(GLCanvas c) {
        if (!mTextures.isEmpty()) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            GLBlankTexture t = new GLBlankTexture(v_size.width, v_size.height);
            t.attach();
            mTextures.push(t);
        }
    }

    @Override
    protected void onDetachFromRootView(GLRootView rootView) {
        // Textures go through the root view's attacher and programs through its context; clearing
        // both collections afterwards lets the next render rebuild them if the layout is attached
        // again.
        super.onDetachFromRootView(rootView);
        rootView.getAttacher().detachFromGL(mTextures);
        rootView.getContext().detachFromGL(mProgramMap.values());
        mTextures.clear();
        mProgramMap.clear();
    }

    private final static class LayerModeProgramDesc extends TransformMutiTextureProgramDescriptor {

        private final LayerMode layerMode;

        public LayerModeProgramDesc(LayerMode layer) {
            this.layerMode = layer;
        }

        @Override
        public String getFragmentShaderCode() {
            String blendCode;
            switch (layerMode) {
                // Keeps the brighter channel: I 0.3 and M 0.7 give 0.7 at M.a 1, and 0.3*0.5 +
                // 0.7*0.5 = 0.5 at M.a 0.5.
                case Lighten:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = max(I.rgb, M.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // I 0.8 and M 0.5 give a blend of 0.4; at M.a 0.5 the output is 0.8*0.5 + 0.4*0.5
                // = 0.6.
                case Multiply:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = I.rgb * M.rgb;\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                case ColorBurn:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = max(1.0 - (1.0 - I.rgb) / M.rgb, 0.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // Sums are capped at 1: I 0.7 and M 0.6 give 1.0.
                case Addition:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb + M.rgb, 1.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // Keeps the darker channel: I 0.3 and M 0.7 give 0.3.
                case DarkenOnly:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb, M.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // Inverts the product of the inverses: I 0.5 and M 0.5 give 1 - 0.25 = 0.75, never
                // darker than either input.
                case Screen:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = 1.0 - (1.0 - M.rgb) * (1.0 - I.rgb);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // Both modes share one shader: I 0.4 and M 0.5 give 0.4 / 0.5 = 0.8, capped at 1.
                case ColorDodge:
                case Dodge:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;\n" +
                            "\n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    vec3 blend = min(I.rgb / (1.0 - M.rgb), 1.0);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n" +
                            "}";
                    break;
                // Plain source-over with the child's own colour; modes without a case of their own
                // also end up here.
                case Normal:
                default:
                    blendCode = "precision mediump float;                                                                                                                  \n" +
                            "uniform sampler2D u_texture_0;\n" +
                            "uniform sampler2D u_texture_1;                                                          \n" +
                            "varying vec2 v_tcd;                                                               \n" +
                            "                                                                                  \n" +
                            "void main() {                                                                     \n" +
                            "    vec4 I = texture2D(u_texture_0, v_tcd);\n" +
                            "    vec4 M = texture2D(u_texture_1, v_tcd);\n" +
                            "\n" +
                            "    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + M.rgb * M.a, 1.0);\n" +
                            "}";
                    break;
            }
            return blendCode;
        }

    }

    /**
     * Tag key under which setLayerBlendMode stores each child's LayerMode and renderChild reads it
     * back.
     */
    private static final String LAYER_MODE_KEY = "key-layermode";

}
