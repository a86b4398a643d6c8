/*
 * Converts density-independent pixels to pixels and reads the default display's size in pixels,
 * falling back to the older width and height getters when Display has no getSize method.
 */
package jp.co.mibero.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DimenUtil {

    public static int dip2Pix(Context ctx, int dip) {
        // The float result is truncated toward zero: 10 dip at density 1.5 gives 15, while 3 dip
        // gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources()
                .getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        overrideGetSize(display, p);
        return p;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static void overrideGetSize(Display display, Point outSize) {
        try {
            // The reflective lookup probes for getSize first; when it is absent,
            // NoSuchMethodException sends control to the deprecated getters instead of reaching
            // the direct call.
            Display.class.getMethod("getSize", Point.class);
            display.getSize(outSize);
        } catch (NoSuchMethodException e) { // Older device
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }
}
