/*
 * Supplies a fragment shader that paints white and takes its alpha from the sampled texture's red
 * channel, reusing the parent's vertex shader and uniform names.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

public final class AlphaMaskProgramDescriptor extends TransformTextureProgramDescriptor {

    @Override
    public String getUniqueName() {
        // Returns this class's own name, so it reports a name distinct from the parent's.
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        return "precision mediump float;                                                          \n" +
                "uniform float u_alpha;                                                            \n" +
                "uniform sampler2D u_texture;                                                      \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "void main() {                                                                     \n" +
                "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n" +
                "}";
    }

    private static final String NAME = AlphaMaskProgramDescriptor.class.getName();
}
