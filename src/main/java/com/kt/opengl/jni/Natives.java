/*
 * Connects native code with the Java side. Native methods take input text, lifecycle, render,
 * resize, touch and accelerometer calls. The private static methods have no Java callers and pass
 * buffer swaps, sound and name-input requests to the registered listener or to GLSurfaceView.
 * drawtext draws a string into a power-of-two alpha bitmap and saves its measured and padded sizes
 * in static fields, so the getters report the latest drawtext call.
 */
package com.kt.opengl.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.kt.opengl.scenes.GLSurfaceView;

import java.nio.ByteBuffer;

public class Natives {
    public interface EventListener
    {
        public void OnMessage(String msg);
        public void GLSwapBuffers();
    }
    public static EventListener listener;
    /**
     * swapbuffer uses listener without a null check, so a listener must be set before any swap is
     * requested.
     */
    public static void setListener(EventListener l)
    {
        listener = l;
    }
    private static void onInput()
    {
        GLSurfaceView.onInputName();
    }
    private static void swapbuffer()
    {
        listener.GLSwapBuffers();
    }
    private static void soundplay(int id)
    {
        GLSurfaceView.startsound(id, false);
    }
    private static void setvolume(int id, int volume)
    {
        GLSurfaceView.setvolume(id, volume);
    }
    static public void Exit()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    //---Input---
    static public native void NativeInputName(String text);


    //---System---
    static public native void NativeInit(String apkPath, int initflag);
    static public native void NativePause();
    static public native int NativeRender();
    static public native int NativeResize(int width, int height, int initflag);
    static public native void NativePoint(int type, int pointerIndex, int x, int y);
    static public native void NativeAccel(float x, float y, float z);

    public static int textwidth;
    public static int textheight;
    public static int textoriwidth;
    public static int gettextwidth()
    {
        return textwidth;
    }
    public static int gettextheight()
    {
        return textheight;
    }
    public static int gettextoriwidth()
    {
        return textoriwidth;
    }

    // Renders the text into an ALPHA_8 bitmap padded to power-of-two sizes and returns its pixels
    public static byte[] drawtext(int id, int lang, int highlight, int fontsize, String text){
        final Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);

        pt.setTextSize(fontsize);

        // textoriwidth keeps the unpadded measured width, because textwidth is replaced by the
        // padded width below.
        textoriwidth = textwidth = (int) pt.measureText(text);
        textheight = fontsize;

        // Each size doubles until it covers the text. For example, 100 px of text at fontsize 24
        // gives w=128 and h=32, while empty text keeps w at 1.
        int w = 1;
        int h = 1;
        while (w < textwidth) w <<= 1;
        while (h < textheight) h <<= 1;

        textwidth = w;
        textheight = h;
        Bitmap bitmap = Bitmap.createBitmap(textwidth, textheight, Bitmap.Config.ALPHA_8);
        bitmap.eraseColor(0x00000000);
        Canvas c = new Canvas(bitmap);
        pt.setTextAlign(Paint.Align.LEFT);
        pt.setStyle(Paint.Style.FILL);

        // The baseline sits at y = fontsize, so the text fills the top-left of the padded bitmap.
        c.drawText(text, 0, fontsize, pt);

        // ALPHA_8 stores one byte per pixel, so textwidth*textheight bytes hold every pixel.
        ByteBuffer buffer=ByteBuffer.allocate(textwidth * textheight);
        buffer.rewind();
        bitmap.copyPixelsToBuffer(buffer);
        byte[] pixels=new byte[textwidth * textheight];//w*h

        buffer.rewind(); //copyPixelsToBuffer moves position pointer to end, so rewind before read is mandatory
        buffer.get(pixels);
        buffer.clear();

        return pixels;
    }

    static public native void NativeDrawText(int id, int lang, int highlight, int fontsize, int width, int height);

}
