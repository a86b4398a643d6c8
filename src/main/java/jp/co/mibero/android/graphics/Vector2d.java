package jp.co.mibero.android.graphics;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 2D float vector. It is parcelled as x then y, and every method returns a new instance except
 * set().
 */
public class Vector2d implements Parcelable, Serializable {
    public float x = 0;
    public float y = 0;

    public Vector2d() {
    }

    public Vector2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x before y, the same order writeToParcel writes them.
     */
    private Vector2d(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    public Vector2d(Vector2d vec) {
        this.x = vec.x;
        this.y = vec.y;
    }

    /**
     * Points from a to b. For example, a=(1,2) and b=(4,6) give (3,4), length 5.
     */
    public static Vector2d betweenPoints(PointF a, PointF b) {
        Vector2d vec = new Vector2d();
        vec.x = b.x - a.x;
        vec.y = b.y - a.y;

        return vec;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public double length() {
        return Math.sqrt(Math.pow(this.x, 2) + Math.pow(this.y, 2));
    }

    /**
     * @param vec
     *            the other vector
     * @return degrees between this and vec; positive when the cross product
     *         is positive, otherwise negative. 0 if either vector has zero
     *         length.
     */
    public double degreesBetween(Vector2d vec) {
        if (length() == 0 || vec.length() == 0) {
            return 0;
        }

        final double dot = this.dotProduct(vec);
        final double det = this.crossProduct(vec);
        final double denominator = this.length() * vec.length();
        final double innerTrigRadians = dot / denominator;
        double radians = Math.acos(innerTrigRadians);
        // When two vectors are parallel, acos can become NaN because the
        // value of arg is 1.00000000001 by rounding error.
        // To compensate it, set the angle explicitly.
        final int I_10000_MULT = 10000;
        if ((int) innerTrigRadians * I_10000_MULT == I_10000_MULT) {
            radians = 0;
        }
        if ((int) innerTrigRadians * I_10000_MULT == -I_10000_MULT) {
            radians = Math.PI;
        }
        // A cross product of exactly 0 counts as negative, so opposite vectors give -180, not 180.
        final int sign = det > 0 ? 1 : -1;
        return sign * Math.toDegrees(radians);
    }

    /**
     * Projects this vector onto vec's direction. For example, this=(3,4) and vec=(2,0) give
     * 5*cos(53.13°)=3, multiplier 1.5, result (3,0). vec needs nonzero length, or the multiplier
     * becomes infinite or NaN.
     */
    public Vector2d sampleVectorForDirection(Vector2d vec) {
        final double degrees = this.degreesBetween(vec);
        final double legLength = this.length() * Math.cos(Math.toRadians(degrees));
        final float multiplier = (float) (legLength / vec.length());
        return new Vector2d(vec.x * multiplier, vec.y * multiplier);

    }

    /**
     * get inner product value between the receiver object with the specified
     * object.
     * @param vec
     *            the other vector
     * @return inner product value
     */
    public double dotProduct(Vector2d vec) {
        return this.x * vec.x + this.y * vec.y;
    }

    public double crossProduct(Vector2d vec) {
        return this.x * vec.y - this.y * vec.x;
    }

    /**
     * Rotates by radians using the standard rotation matrix. For example, (1,0) rotated by PI/2
     * gives about (0,1).
     */
    public Vector2d rotate(float radian) {
        final float x = (float) (Math.cos(radian) * this.x - Math.sin(radian) * this.y);
        final float y = (float) (Math.sin(radian) * this.x + Math.cos(radian) * this.y);
        return new Vector2d(x, y);
    }

    /**
     * Overloads rather than overrides Object.equals, and compares the floats exactly.
     */
    public final boolean equals(PointF p) {
        return (this.x == p.x && this.y == p.y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    public static final Parcelable.Creator<Vector2d> CREATOR = new Parcelable.Creator<Vector2d>() {

	@Override
        public Vector2d createFromParcel(Parcel in) {
            return new Vector2d(in);
        }

	@Override
        public Vector2d[] newArray(int size) {
            return new Vector2d[size];
        }
    };

    @Override
    public String toString() {
        return "Vector2d (" + x + ", " + y + ")";
    }
}
