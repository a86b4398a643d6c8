/*
 * Shows one filter choice as a thumbnail with a caption, both inflated from the filter_sample
 * layout into this LinearLayout. setFilterMode fills both views from a FilterMachine.Mode and
 * keeps that mode for getFilterMode. setSelected swaps the text color and the image border to mark
 * the chosen sample.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.model.FilterMachine;

public class FilterSampleView extends LinearLayout {

    private ImageView mImageView;

    private TextView mTextView;

    private FilterMachine.Mode mMode;

    private boolean mSelected = false;

    /* (Non Java-docs)
      * @see android.widget.LinearLayout#LinearLayout(Context,AttributeSet)
      */
    public FilterSampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // lookups below search this view's own tree.
        View v = inflater.inflate(R.layout.filter_sample, this, true);
        mImageView = (ImageView) v.findViewById(R.id.button_image_view);
        mTextView = (TextView) v.findViewById(R.id.button_text_view);
    }

    public FilterSampleView(Context context) {
        this(context, null);
    }

    public void setFilterMode(FilterMachine.Mode mode) {
        mMode = mode;
        mImageView.setImageResource(mode.thumbnailResource);
        mTextView.setText(mode.name);
    }

    public FilterMachine.Mode getFilterMode() {
        return mMode;
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so View's own selected state stays unchanged and
        // isSelected() does not follow this flag; read it with selected() instead.
        mSelected = selected;
        if(selected) {
            mTextView.setTextColor(getResources().getColor(android.R.color.white));
            mImageView.setBackgroundResource(R.drawable.filter_select_border);
        } else {
            // Unselected samples use the secondary dark-theme text color and a border drawable
            // without a frame.
            mTextView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
            mImageView.setBackgroundResource(R.drawable.filter_select_border_none);
        }
    }

    public boolean selected() {
        return mSelected;
    }
}
