/*
 * Holds the canvas's frame image view, swaps its image through an undoable action and paints its
 * bitmap into a given canvas. changeFrame performs a ChangeImageAction on frameImageView and then
 * records it with the undo manager.
 */
package jp.co.mitenex.photograd.fragment;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.ChangeImageAction;

import roboguice.inject.InjectView;

public class FrameFieldFragment extends OrmLiteRoboFragment {

    @InjectView(R.id.frameImageView) ImageView mImageView;
    @Inject ActivityUndoManager mUndoManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_frame_field, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void changeFrame(String srcUri) {
        ChangeImageAction action = new ChangeImageAction(this.getActivity(), R.id.frameImageView, srcUri);
        // The action is performed before it is added, so the undo manager records only a change
        // that has already been applied.
        action.perform(this.getActivity());
        mUndoManager.add(action);
    }

    public void drawIntoCanvas(final Canvas canvas) {
        final Drawable drawable = mImageView.getDrawable();
        // Only a BitmapDrawable is drawn; an empty view or any other drawable type leaves the
        // canvas untouched, and drawing uses the drawable's current bounds.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        drawable.draw(canvas);
    }

}
