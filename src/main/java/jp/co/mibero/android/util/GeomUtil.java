/*
 * Works out which corner of a rectangle lies within a radius of a point, with getCorner turning
 * each Corner value into coordinates; SOMEWHERE means no corner matched.
 */
package jp.co.mibero.android.util;

import android.graphics.PointF;
import android.graphics.RectF;

import jp.co.mibero.android.graphics.Vector2d;

public class GeomUtil {
    public enum Corner {
        SOMEWHERE,
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
    }

    /**
     * Corners are tried in the order left-top, right-top, left-bottom, right-bottom, and the first
     * one in range wins, so in a rectangle smaller than the radius a point near two corners
     * reports the earlier one.
     */
    public static Corner checkCorner(RectF rect, PointF point, float radius) {
        Corner[] corners = new Corner[] {
                Corner.LEFT_TOP,
                Corner.RIGHT_TOP,
                Corner.LEFT_BOTTOM,
                Corner.RIGHT_BOTTOM
        };

        for (Corner corner : corners) {
            PointF point0 = GeomUtil.getCorner(rect, corner);
            Vector2d vec = Vector2d.betweenPoints(point0, point);
            // The distance must be strictly less than the radius: with radius 10, a point exactly
            // 10 away is not a hit.
            if (vec.length() < radius) {
                return corner;
            }
        }

        return Corner.SOMEWHERE;
    }

    public static PointF getCorner(RectF rect, Corner corner) {
        switch (corner) {
            case LEFT_TOP:
                return new PointF(rect.left, rect.top);

            case RIGHT_TOP:
                return new PointF(rect.right, rect.top);

            case LEFT_BOTTOM:
                return new PointF(rect.left, rect.bottom);

            case RIGHT_BOTTOM:
                return new PointF(rect.right, rect.bottom);

            // SOMEWHERE has no coordinates, so it ends up here.
            default:
                throw new IllegalArgumentException("Unknown corner");
        }
    }

}
