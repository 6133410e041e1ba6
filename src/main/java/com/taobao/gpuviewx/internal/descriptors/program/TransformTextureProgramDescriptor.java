/*
 * Describes the single-texture program. The vertex shader moves positions by u_ver_trans and
 * texture coordinates by u_tex_trans, and the fragment shader samples u_texture and scales the
 * sample by u_alpha. The getters hand out the names that match those declarations, and subclasses
 * such as the alpha-mask descriptor swap in another fragment shader while keeping this vertex
 * stage.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLTextureProgramDescriptor;

public class TransformTextureProgramDescriptor implements IGLTextureProgramDescriptor {

    @Override
    public String getVerticesAttribName() {
        return "a_position";
    }

    @Override
    public String getVerticesTransformUniformName() {
        return "u_ver_trans";
    }

    @Override
    public String getAlphaUniformName() {
        return "u_alpha";
    }

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }

    public String getTextureTransformUniformName() {
        return "u_tex_trans";
    }

    @Override
    public String getTextureUniformName() {
        return "u_texture";
    }

    /**
     * Neither shader here declares u_pixsize or u_intensity, so these names matter only to
     * fragment shaders that do.
     */
    @Override
    public String getPixelSizeUniformName() {
        return "u_pixsize";
    }

    @Override
    public String getIntensityUniformName() {
        return "u_intensity";
    }

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // Every channel, alpha included, is scaled: a sample of (0.6, 0.4, 0.2, 1) at u_alpha 0.5
        // becomes (0.3, 0.2, 0.1, 0.5).
        return "precision mediump float;                                                          \n" +
                "uniform float u_alpha;                                                            \n" +
                "uniform sampler2D u_texture;                                                      \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "                                                                                  \n" +
                "void main() {                                                                     \n" +
                "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n" +
                "}                                                                                 \n";
    }

    @Override
    public String getVertexShaderCode() {
        // Matches the multi-texture descriptor's vertex shader: texture coordinates become (s, t,
        // 1, 1) before the matrix, and only the transformed xy reaches the fragment stage.
        return "uniform mat4 u_tex_trans;                                                         \n" +
                "uniform mat4 u_ver_trans;                                                         \n" +
                "attribute vec4 a_position;                                                        \n" +
                "attribute vec2 a_texcoord;                                                        \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "void main() {                                                                     \n" +
                "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n" +
                "   gl_Position = u_ver_trans * a_position;                                        \n" +
                "}";
    }

    /**
     * Subclasses inherit this name unless they override getUniqueName, as the alpha-mask
     * descriptor does.
     */
    public static final String NAME = TransformTextureProgramDescriptor.class.getName();
}
