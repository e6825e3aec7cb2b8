/*
 * Draws and caches bitmaps for a trip map: round stop markers with optional text and a tinted
 * icon, and top-view bus images with a label written along their length. Each getter builds a
 * string key from its arguments, returns the cached bitmap on a hit, and only draws and stores a
 * new one on a miss. The caches hold eight stop markers and four buses, and callers receive the
 * cached instances themselves, so they share them.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.collection.LruCache;

import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.util.ScreenUtil;

public class TrackMapBitmaps {

    public static final int SMALL_STOP_MARKER_SIZE_DP = 16;
    public static final int STOP_MARKER_SIZE_DP = 28;

    public static final int ORIENTATION_RIGHT = 0;
    public static final int ORIENTATION_LEFT = 1;

    private Context context;
    private LruCache<String, Bitmap> markerBitmaps = new LruCache<>(8);
    private LruCache<String, Bitmap> busBitmaps = new LruCache<>(4);


    public TrackMapBitmaps(Context context) {
        this.context = context;
    }

    public Bitmap getStopMarkerBitmap(int sizeInDp, int colorInt, int textColorInt, String text, int iconResourceId) {
        // The same key expression is repeated at the put below; the two must stay identical or
        // lookups never hit.
        Bitmap stopPointBitmap = markerBitmaps.get("" + sizeInDp + colorInt + "|" + textColorInt + text + iconResourceId);
        if (stopPointBitmap != null) {
            return stopPointBitmap;
        }

        int size = ScreenUtil.convertDpToPx(this.context, sizeInDp);
        // For example, 28 dp on a 2x screen gives 56 px, so center is 28 and the fill radius of 26
        // leaves a 2 px margin.
        int center = Math.round((float)size / 2);

        stopPointBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stopPointBitmap);

        // Draw background circle
        Paint paint = new Paint();
        paint.setColor(colorInt);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center, center, center - 2, paint);

        // Draw text
        if (text != null && !text.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColorInt);
            // Text height is three quarters of the marker, e.g. 42 px on a 56 px marker.
            textPaint.setTextSize(Math.round(size * 0.75));
            textPaint.setTypeface(Typeface.DEFAULT);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // drawText places the baseline's left end at (x, y), so shifting left by half the
            // width and down by half the height roughly centers the glyph bounds.
            int textX = (int)Math.round(center - 0.5 * textBounds.width() - 1);
            int textY = (int)Math.round(center + 0.5 * textBounds.height());

            canvas.drawText(text, textX, textY, textPaint);
        }

        // Draw icon
        if (iconResourceId != 0) {
            Bitmap bitMapIcon = BitmapFactory.decodeResource(this.context.getResources(), iconResourceId);
            // On a 56 px marker the icon is 36 px (56 × 0.65 = 36.4, rounded).
            int iconSize = (int)Math.round(size * 0.65);
            Bitmap bitMapIconResized = Bitmap.createScaledBitmap(bitMapIcon, iconSize, iconSize, true);

            // Set the text color filter to tint the icon
            paint.setColorFilter(new PorterDuffColorFilter(textColorInt, PorterDuff.Mode.SRC_IN));

            int iconLocation = center - iconSize / 2;
            canvas.drawBitmap(bitMapIconResized, iconLocation, iconLocation, paint);
        }

        markerBitmaps.put("" + sizeInDp + colorInt + "|" + textColorInt + text + iconResourceId, stopPointBitmap);
        return stopPointBitmap;
    }

    public Bitmap getBusTopViewBitmap(String text, String busType, int orientation) {
        Bitmap busTopViewBitmap = busBitmaps.get(text + busType + orientation);
        if (busTopViewBitmap != null) {
            return busTopViewBitmap;
        }

        Bitmap baseBitmap;
        // Unknown types fall back to the grey image, and a null busType throws at the switch.
        switch(busType) {
            case "blue":
                baseBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bus_top_blue);
                break;
            case "grey":
                baseBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bus_top_grey);
                break;
            case "red":
                baseBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bus_top_red);
                break;
            default:
                baseBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bus_top_grey);
        }
        // Decoded resources are immutable, and a Canvas needs a mutable bitmap to draw on.
        busTopViewBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(busTopViewBitmap);
        int busWidth = baseBitmap.getWidth();
        int busHeight = baseBitmap.getHeight();

        // Draw text
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(this.context.getResources().getColor(R.color.white));
        // Label size is two thirds of the bus width, so it fills the narrow side of the vehicle.
        textPaint.setTextSize(Math.round(busWidth * 0.66));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        Path path = new Path();
        // Any other orientation leaves the path empty, so no label is drawn but the plain bus is
        // still cached.
        if (orientation == ORIENTATION_RIGHT) {
            // Text drawn on an upward path has its glyphs extending to the left, so the baseline
            // sits half a text height right of the middle.
            int xPos = (int)Math.round((busWidth + textBounds.height()) * 0.49);
            int yPos = (int)Math.round(busHeight * 0.15) + textBounds.width();
            path.moveTo((float)xPos, (float)yPos);
            path.lineTo((float)xPos, 0);
        } else if (orientation == ORIENTATION_LEFT) {
            // On a downward path the glyphs extend to the right, so the baseline sits half a text
            // height left of the middle.
            int xPos = (int)Math.round((busWidth - textBounds.height()) * 0.49);
            int yPos = (int)Math.round(busHeight * 0.15) + textBounds.width();
            // Both orientations place the label in the band from 15% of the height down to that
            // point plus the text width, just drawn in opposite directions.
            path.moveTo((float)xPos, (int)Math.round(busHeight * 0.15));
            path.lineTo((float)xPos, yPos);
        }

        canvas.drawTextOnPath(text, path, 0, 0, textPaint);
        busBitmaps.put(text + busType + orientation, busTopViewBitmap);
        return busTopViewBitmap;
    }
}
