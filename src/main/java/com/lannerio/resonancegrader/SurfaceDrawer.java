/*
 * Double-buffers drawing onto a SurfaceView: callers draw on an off-screen bitmap canvas from
 * getCanvas, then commit copies that bitmap to the surface in one locked frame. The bitmap is
 * created at the view's size the first time that size is non-zero, and then kept.
 */
package com.lannerio.resonancegrader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceDrawer {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Bitmap paintBoardBitmap = null;
    private Canvas paintBoardCanvas = null;

    public Paint paint;

    public SurfaceDrawer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();
        paint = new Paint();
    }

    /**
     * Returns false while the view has no size yet; after the first success the bitmap stays
     * fixed, so later size changes are not followed.
     */
    private boolean ensureBitmap(){
        if(paintBoardBitmap != null)
            return true;

        int myWidth = surfaceView.getWidth();
        int myHeight = surfaceView.getHeight();

        if(myWidth == 0 || myHeight == 0)
            return false;

        paintBoardBitmap = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.ARGB_8888);
        paintBoardCanvas = new Canvas(paintBoardBitmap);

        return true;
    }

    public void commit(){
        if(!ensureBitmap())
            return;
        // Nothing is posted while the surface is invalid; the bitmap keeps its contents for the
        // next commit.
        if (surfaceView.getHolder().getSurface().isValid()) {
            Canvas out = surfaceHolder.lockCanvas();

            out.drawBitmap(paintBoardBitmap, 0, 0,null);

            surfaceHolder.unlockCanvasAndPost(out);
        }
    }

    public Canvas getCanvas(){
        // Returns null if the view has no size yet, since the canvas is only made once the size is
        // known.
        ensureBitmap();
        return paintBoardCanvas;
    }

    public int getWidth(){
        return surfaceView.getWidth();
    }

    public int getHeight(){
        return surfaceView.getHeight();
    }
}
