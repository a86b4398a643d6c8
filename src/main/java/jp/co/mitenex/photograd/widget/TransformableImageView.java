/*
 * Changes this image view's translation, rotation and scale at once, with no animation. Each
 * method first reads the view's present values through Transformation.fromView and then combines
 * them with the argument. applyTransform adds translation and rotation and multiplies scale.
 * revertTransform subtracts and divides, so reverting with the same argument straight after an
 * apply restores the earlier values, up to float rounding.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;

import jp.co.mitenex.photograd.model.Transformation;

/**
 * アニメーションとしてのTransformationではなく、
 * 単にプロパティの変更を行うTransformableView
 *
 */
public class TransformableImageView extends ImageView {

	public TransformableImageView(Context context) {
		this(context, null);
	}

	public TransformableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransformableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * ビューに与えられたTransformationを適用する
	 */
	public void applyTransform(Transformation transformation) {
		// A null argument is rejected before any property is touched, so the view is never left
		// partly changed.
		if (transformation == null) {
			throw new IllegalArgumentException();
		}
		// Reading the current values first makes the argument relative to the view's present
		// state, not an absolute target.
		Transformation current = Transformation.fromView(this);

		ViewHelper.setTranslationX(this, current.translation.x + transformation.translation.x);
		ViewHelper.setTranslationY(this, current.translation.y + transformation.translation.y);

		ViewHelper.setRotation(this,    current.rotationDegrees + transformation.rotationDegrees);

		// Scale composes by multiplication, so a current scale of 2 and an argument of 1.5 give 3.
		ViewHelper.setScaleX(this, current.scale.x * transformation.scale.x);
		ViewHelper.setScaleY(this, current.scale.y * transformation.scale.y);
	}
	/**
	 * 現在のTransformationに対し、引数に渡されたTransformationの逆作用を反映する
	 *
	 */
	public void revertTransform(Transformation transformation) {
		if (transformation == null) {
			throw new IllegalArgumentException();
		}
		Transformation current = Transformation.fromView(this);

		ViewHelper.setTranslationX(this, current.translation.x - transformation.translation.x);
		ViewHelper.setTranslationY(this, current.translation.y - transformation.translation.y);

		ViewHelper.setRotation(this,    current.rotationDegrees - transformation.rotationDegrees);

		// The inverse of the multiplication above is division. An argument whose scale component
		// is 0 therefore produces an infinite or NaN scale.
		ViewHelper.setScaleX(this, current.scale.x / transformation.scale.x);
		ViewHelper.setScaleY(this, current.scale.y / transformation.scale.y);

	}
}
