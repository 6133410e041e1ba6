/*
 * Base for programs that sample several textures through one vertex shader. It fixes the vertex
 * and texture-coordinate attribute names, the transform and alpha uniform names and the per-index
 * sampler names, and leaves the fragment shader to subclasses such as the layer-blend descriptor.
 */
package com.taobao.gpuviewx.internal.descriptors.program;

import com.taobao.gpuviewx.base.gl.program.IGLMutiTextureProgramDescriptor;

public abstract class TransformMutiTextureProgramDescriptor implements IGLMutiTextureProgramDescriptor {

    @Override
    public String getTextureCoordAttribName() {
        return "a_texcoord";
    }

    @Override
    public String getVertexShaderCode() {
        // Each coordinate is widened to (s, t, 1, 1) before it is multiplied by u_tex_trans, so
        // the matrix's third and fourth columns both act as offsets. Only the resulting xy is
        // passed on.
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

    @Override
    public String getVerticesTransformUniformName() {
        return "u_ver_trans";
    }

    @Override
    public String getAlphaUniformName() {
        return "u_alpha";
    }

    @Override
    public String getVerticesAttribName() {
        return "a_position";
    }

    @Override
    public String getTextureUniformName(int index) {
        // Valid indices are 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
        return TEXTURE_NAMES[index];
    }

    public String getTextureTransformUniformName() {
        return "u_tex_trans";
    }

    @Override
    public String getUniqueName() {
        // Subclasses that do not override this, LayerModeProgramDesc among them, all return this
        // same name.
        return NAME;
    }

    private static final String[] TEXTURE_NAMES = new String[] {
            "u_texture_0", "u_texture_1", "u_texture_2", "u_texture_3",
            "u_texture_4", "u_texture_5", "u_texture_6", "u_texture_7",
    };

    public static final String NAME = TransformMutiTextureProgramDescriptor.class.getName();

}
