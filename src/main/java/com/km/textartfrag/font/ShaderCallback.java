/*
 * Hands a Shader to whatever implements applyShader.
 */
package com.km.textartfrag.font;

import android.graphics.Shader;

public interface ShaderCallback {
    void applyShader(Shader shader);
}
