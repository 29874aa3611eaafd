package com.kt.opengl.scenes;

import javax.microedition.khronos.opengles.GL10;

/**
 * Supplies the EGL config and handles surface creation, resizing and drawing.
 */
public interface Renderer {
    /**
     * @return the EGL configuration specification desired by the renderer.
     */
    int[] getConfigSpec();

    void drawFrame(GL10 gl);

    void surfaceCreated(GL10 gl);

    void sizeChanged(GL10 gl, int w, int h);
}
