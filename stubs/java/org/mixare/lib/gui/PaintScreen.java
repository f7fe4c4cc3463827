// Stand-in for the mixare library's PaintScreen (not served by any registry): draws on the
// Canvas it is given.
package org.mixare.lib.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintScreen {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas canvas;

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setWidth(int width) {
        // The canvas gives the size.
    }

    public void setHeight(int height) {
        // The canvas gives the size.
    }

    public void setFill(boolean fill) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void paintLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void paintCircle(float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public void paintBitmap(Bitmap bitmap, float left, float top) {
        canvas.drawBitmap(bitmap, left, top, null);
    }

    public void paintText(float x, float y, String text) {
        canvas.drawText(text, x, y, paint);
    }
}
