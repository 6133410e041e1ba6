/*
 * Describes a solid-colour GLSL program. The vertex shader transforms a_position by u_ver_trans
 * and forwards the u_color uniform as a varying, and the fragment shader scales that colour by
 * u_alpha. The getters return the attribute and uniform names the shaders declare, so callers can
 * look them up by name.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLProgramDescriptor;

public class RectangleProgramDescriptor implements IGLProgramDescriptor {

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

    /**
     * Names the vec4 u_color uniform, which is declared in the vertex shader, not the fragment
     * shader.
     */
    public String getLineColorUniformName() {
        return "u_color";
    }

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public String getFragmentShaderCode() {
        // All four channels, alpha included, are multiplied by u_alpha: colour (1, 0, 0, 1) at
        // u_alpha 0.5 gives (0.5, 0, 0, 0.5).
        return "precision mediump float;                                                          \n" +
                "uniform float u_alpha;                                                            \n" +
                "varying vec4 v_color;                                                             \n" +
                "                                                                                  \n" +
                "void main() {                                                                     \n" +
                "    gl_FragColor = v_color * u_alpha;                                             \n" +
                "}                                                                                 \n";
    }

    @Override
    public String getVertexShaderCode() {
        return "attribute vec4 a_position;                                                        \n" +
                "uniform mat4 u_ver_trans;                                                         \n" +
                "uniform vec4 u_color;                                                             \n" +
                "varying vec4 v_color;                                                             \n" +
                "void main() {                                                                     \n" +
                "   gl_Position = u_ver_trans * a_position;                                        \n" +
                "   v_color = u_color;                                                             \n" +
                "}                                                                                 \n";
    }

    /**
     * The fully qualified class name serves as the value getUniqueName returns.
     */
    public static final String NAME = RectangleProgramDescriptor.class.getName();
}
