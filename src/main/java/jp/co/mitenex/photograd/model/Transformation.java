/*
 * Holds a view's translation, rotation in degrees and scale as one value. It can be read from a
 * live view with fromView, built with the one-part factories, or compared with differenceFrom. It
 * is parceled field by field in a fixed order that the reading constructor must match. The given
 * vectors are stored by reference, not copied, so a caller that later changes a vector it passed
 * in also changes this transformation.
 */
package jp.co.mitenex.photograd.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;

import jp.co.mibero.android.graphics.Vector2d;

/**
 * 位置情報をまとめたデータ構造になります．
 *
 */
public class Transformation implements Parcelable, Serializable {
    /**
     * Constructs a zero transformation. The view has no translation and has no rotation. The scale is
     * set to (1, 1).
     */
    public Transformation() {
        super();
    }

    private Transformation(Parcel source) {
        super();
        // Reads in the order writeToParcel writes: translation, then rotation, then scale. The
        // Vector2d class loader lets readParcelable find Vector2d's creator.
        translation = source.readParcelable(Vector2d.class.getClassLoader());
        rotationDegrees = source.readFloat();
        scale = source.readParcelable(Vector2d.class.getClassLoader());
    }

    /**
     * Keeps the given vectors as they are, so a factory like translation(vec) shares the caller's
     * object.
     */
    public Transformation(Vector2d translation, float rotationDegrees, Vector2d scale) {
        super();
        this.translation = translation;
        this.rotationDegrees = rotationDegrees;
        this.scale = scale;
    }

    /**
     * Field initializers run after super() and before the rest of each constructor body, so these
     * defaults survive only in the no-argument constructor; the other constructors overwrite them.
     */
    public Vector2d translation = new Vector2d();
    public float rotationDegrees = 0.0f;
    public Vector2d scale = new Vector2d(1.0f, 1.0f);

    /**
     * Captures the view's current translation, rotation and scale through ViewHelper into a new
     * transformation.
     */
    public static Transformation fromView(View view) {
        float transX = ViewHelper.getTranslationX(view);
        float transY = ViewHelper.getTranslationY(view);
        Vector2d trans = new Vector2d(transX, transY);
        float rot = ViewHelper.getRotation(view);
        float scaleX = ViewHelper.getScaleX(view);
        float scaleY = ViewHelper.getScaleY(view);
        Vector2d scale = new Vector2d(scaleX, scaleY);
        return new Transformation(trans, rot, scale);
    }

    public static Transformation identity() {
        return new Transformation();
    }

    public static Transformation translation(Vector2d vec) {
        return new Transformation(vec, 0.0f, new Vector2d(1.0f, 1.0f));
    }

    public static Transformation rotation(float degree) {
        return new Transformation(new Vector2d(), degree, new Vector2d(1.0f, 1.0f));
    }

    public static Transformation scale(Vector2d vec) {
        return new Transformation(new Vector2d(), 0.0f, vec);
    }

    /**
     * Translation and rotation are subtracted, but scale is divided. For example, translation (10,
     * 5) minus (4, 1) gives (6, 4), and scale (2, 3) over (1, 1.5) gives (2, 2). A zero scale
     * component in tr gives an infinite or NaN float rather than an exception.
     */
    public Transformation differenceFrom(Transformation tr) {
        Vector2d resultTranslation = new Vector2d(
                this.translation.x - tr.translation.x,
                this.translation.y - tr.translation.y);
        float resultRotation = this.rotationDegrees - tr.rotationDegrees;
        Vector2d resultScale = new Vector2d(
                this.scale.x / tr.scale.x,
                this.scale.y / tr.scale.y);
        return new Transformation(resultTranslation, resultRotation, resultScale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, or the fields are read back into the
        // wrong slots.
        dest.writeParcelable(translation, flags);
        dest.writeFloat(rotationDegrees);
        dest.writeParcelable(scale, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Transformation> CREATOR = new Parcelable.Creator<Transformation>() {
        @Override
        public Transformation createFromParcel(Parcel source) {
            return new Transformation(source);
        }

        @Override
        public Transformation[] newArray(int size) {
            return new Transformation[size];
        }
    };

}
