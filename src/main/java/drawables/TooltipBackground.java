/*
 * Draws the tooltip shape with one paint: a rounded rectangle with 6 dp corners and, when side is
 * SIDE_BOTTOM, a triangle below it. setArrowPosition stores the arrow's side, pixel size and
 * offset and asks for a redraw. draw() then shortens the rectangle by the arrow's height to make
 * room.
 */
package drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of Tooltip's text: a dark rounded bubble with an arrow under it that points at the
 * anchor.
 */
public class TooltipBackground extends Drawable {
    /** The side value that puts the arrow under the bubble. */
    public static final int SIDE_BOTTOM = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int side;
    private int arrowSize;
    private int arrowLeft;

    public TooltipBackground(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // The alpha is below full, so the bubble is see-through, which matches the TRANSLUCENT
        // reported by getOpacity.
        paint.setColor(0xE0212121);
    }

    /**
     * Places the arrow: side 2 is under the bubble, sizeDp its height, and position.x its left
     * edge relative to the bubble.
     */
    public void setArrowPosition(int side, int sizeDp, Point position) {
        this.side = side;
        // Only the size is scaled: sizeDp 8 at density 2.0 gives 16 px, while position.x is used
        // as pixels and position.y is not read.
        arrowSize = (int) (sizeDp * density);
        arrowLeft = position.x;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float bottom = side == SIDE_BOTTOM ? bounds.bottom - arrowSize : bounds.bottom;
        float radius = 6 * density;
        canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bottom), radius, radius, paint);
        if (side == SIDE_BOTTOM && arrowSize > 0) {
            Path arrow = new Path();
            arrow.moveTo(bounds.left + arrowLeft, bottom);
            // The base is twice the arrow height wide and the tip is centred: bounds.left 0,
            // arrowLeft 20, arrowSize 16 and bounds.bottom 100 give a base from x 20 to 52 at y 84
            // and the tip at (36, 100).
            arrow.lineTo(bounds.left + arrowLeft + 2 * arrowSize, bottom);
            arrow.lineTo(bounds.left + arrowLeft + arrowSize, bounds.bottom);
            arrow.close();
            canvas.drawPath(arrow, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of the paint's colour, so 255 draws the bubble fully opaque.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
