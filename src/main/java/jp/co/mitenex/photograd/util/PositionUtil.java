package jp.co.mitenex.photograd.util;

import android.graphics.PointF;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mitenex.photograd.model.Transformation;

/**
 * AndroidSDKのバージョンによって位置取得が異なっているのでこのクラスで吸収しています．
 *
 */
public class PositionUtil {
    /*
     * In Honeycomb or later View has 4 types of position of View. - Visible position like View's drawn bitmap(that is located by matrix) -
     * Location of View's Pivot, Translation - Location of Left-Top of View - Location from Left-Top of View to center of View (this is not
     * rotated)
     * 
     * These 4 values have the following relation. - Visible Position = Location of Left-Top + Additional location by scale, rotation(if
     * lower than Honeycomb, rotation is not considered).
     * 
     * - Additional location by scale, rotation = Location from Left-Top to center of view(this is not rotated) + Translation + Pivot + (If
     * lower than Honeycomb, Pivot = Location of center view)
     */

    /**
     * getPivotOnParent ： ライブラリの set[値] を使っている場合は，基準座標も，translationも，scale値もその瞬間瞬間の表示されているものと値がズレるため正しい値を取れない
     * (if lower than Honeycomb, this is the point at which the x, y, rotation erase position on parent ).
     * 上記の説明に書いてある答えを見つけるためのメソッド
     * 
     * @param view
     * @return Pivot location(center location before rotation) on parent
     */
    public static PointF getPivotOnParent(View view) {
        // On Honeycomb and later, scaling about the pivot leaves the pivot where it is. So the
        // pivot on the parent is left/top plus the unscaled pivot plus translation. The older
        // branch starts from ViewHelper's x and y and scales the pivot offset.
        PointF loc = new PointF(0, 0);
        Transformation tr = Transformation.fromView(view);
        if (MetaUtil.LESS_THAN_HONEYCOMB) {
            loc.offset(ViewHelper.getX(view), ViewHelper.getY(view));
            loc.offset(ViewHelper.getPivotX(view) * tr.scale.x, ViewHelper.getPivotY(view) * tr.scale.y);
        } else {
            loc.offset(view.getLeft(), view.getTop());
            loc.offset(ViewHelper.getPivotX(view), ViewHelper.getPivotY(view));
            loc.offset(tr.translation.x, tr.translation.y);
        }
        return loc;
    }

    /**
     * Walks back from the pivot to the top-left corner. The pivot offset is scaled, and on
     * Honeycomb and later it is also rotated. For example, pivot (50, 50) with scale 2 and no
     * rotation puts the corner 100 left of and 100 above the pivot.
     */
    public static PointF getLocationOnParent(View view) {
        PointF loc = getPivotOnParent(view);
        Transformation tr = Transformation.fromView(view);
        float dx = -ViewHelper.getPivotX(view) * tr.scale.x;
        float dy = -ViewHelper.getPivotY(view) * tr.scale.y;
        Vector2d vec = new Vector2d(dx, dy);
        if (!MetaUtil.LESS_THAN_HONEYCOMB) {
            vec = vec.rotate((float) Math.toRadians(tr.rotationDegrees));
        }
        loc.offset(vec.x, vec.y);
        return loc;
    }

    /**
     * Honeycomb以上では getLocationOnParent と同値になるが，Honeycomb未満ではこちらは回転も考慮した値を取る
     * 
     * @param view
     */
    public static PointF getDisplayedLocationOnParent(View view) {
        PointF loc;
        if (!MetaUtil.LESS_THAN_HONEYCOMB) {
            loc = getLocationOnParent(view);
        } else {
            // Below Honeycomb this matches getLocationOnParent, except that the offset is always
            // rotated.
            loc = getPivotOnParent(view);
            Transformation tr = Transformation.fromView(view);
            float dx = -ViewHelper.getPivotX(view) * tr.scale.x;
            float dy = -ViewHelper.getPivotY(view) * tr.scale.y;
            Vector2d vec = new Vector2d(dx, dy);
            vec = vec.rotate((float) Math.toRadians(tr.rotationDegrees));
            loc.offset(vec.x, vec.y);
        }
        return loc;
    }

    /**
     * Compute location on parent corresponded with a point(local). If lower than Honeycomb, this method is valid only for moved amount.
     * 
     * @param view
     * @param local
     */
    public static PointF getPointOnParent(View view, PointF local) {
        // On Honeycomb and later, the local point is scaled and rotated from the top-left corner.
        // For example, scale 2 with no rotation maps local (10, 5) to the corner plus (20, 10).
        // Below Honeycomb only the raw offset is added.
        PointF loc = getLocationOnParent(view);
        Transformation tr = Transformation.fromView(view);
        Vector2d vec = new Vector2d(
                (MetaUtil.LESS_THAN_HONEYCOMB ? 1.0f : tr.scale.x) * local.x,
                (MetaUtil.LESS_THAN_HONEYCOMB ? 1.0f : tr.scale.y) * local.y);
        double radian = Math.toRadians(tr.rotationDegrees);
        if (!MetaUtil.LESS_THAN_HONEYCOMB) {
            vec = vec.rotate((float) radian);
        }
        loc.offset(vec.x, vec.y);
        return loc;
    }
}
