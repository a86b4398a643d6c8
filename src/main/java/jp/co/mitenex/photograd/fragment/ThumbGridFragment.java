/*
 * Shows every stored image as a thumbnail in a grid whose sticky headers group items by the
 * calendar day they were created. onCreate syncs photo storage, then loads all image records into
 * a list that the adapter wraps directly, so reload refills that same list and notifies the
 * adapter. Thumbnails load from file URIs through the injected ImageLoader. Item clicks go to the
 * attached activity when it implements OnThumbClickListener.
 */
package jp.co.mitenex.photograd.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.mibero.android.util.LogUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.media.PhotoStorage;
import jp.co.mitenex.photograd.widget.ThumbFrameView;

import roboguice.inject.InjectView;

public class ThumbGridFragment extends OrmLiteRoboFragment {

    private DisplayImageOptions mOptions;

    @Inject
    ImageLoader mImageLoader;
    @Inject
    LayoutInflater mLayoutInflater;
    @Inject
    PhotoStorage mPhotoStorage;

    @InjectView(R.id.gridView)
    StickyGridHeadersGridView mGridView;

    private List<ImageDatum> mImageData;

    private BitmapAdapter mAdapter;

    private OnThumbClickListener mListener;

    /**
     * Receives the adapter position of a clicked thumbnail.
     */
    public interface OnThumbClickListener {
        public void onThumbClicked(int position);
    }

    public ThumbGridFragment() {
        super();

        // Thumbnails are decoded as RGB_565 and cached in memory and on disk; the options are
        // built once per fragment instance.
        mOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory()
            .cacheOnDisc()
            .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // syncDB is called before the query, so the first load sees whatever it writes.
        mPhotoStorage.syncDB();
        mImageData = getDaoHelper().selectAllImageData();

        LogUtil.d("Image data found : " + mImageData.size());

        // The adapter holds mImageData itself, which reload relies on when it clears and refills
        // the list in place.
        mAdapter = new BitmapAdapter(getActivity().getApplicationContext(), R.layout.thumb_grid_row, mImageData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thumb_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onThumbClicked(position);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface gets no click callbacks, since
        // mListener stays null.
        if (activity instanceof OnThumbClickListener) {
            mListener = (OnThumbClickListener) activity;
        }
    }

    public void reload() {
        mImageData.clear();
        mImageData.addAll(getDaoHelper().selectAllImageData());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Serves both the thumbnail cells and the sticky date headers from the same list of
     * ImageDatum.
     */
    class BitmapAdapter extends ArrayAdapter<ImageDatum> implements StickyGridHeadersSimpleAdapter {

        private int resourceId;

        public BitmapAdapter(Context context, int resource, List<ImageDatum> objects) {
            super(context, resource, objects);
            resourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ThumbFrameView v = (ThumbFrameView) convertView;
            if (v == null) {
                v = (ThumbFrameView) mLayoutInflater.inflate(resourceId, parent, false);
            }

            // A recycled cell's old thumbnail is cleared so it is not shown while the new image
            // loads.
            v.getImageView().setImageDrawable(null);
            String uri = "file://" + getItem(position).filePath;
            mImageLoader.displayImage(uri, v.getImageView(), mOptions);

            return v;
        }

        @Override
        public long getHeaderId(int position) {

            // Items with equal ids share one header. The id is the year's digits followed by the
            // unpadded day of year, so day 45 of year Y reads as Y's digits then 45.
            Date creation = getItem(position).creationDate;
            Calendar cal = Calendar.getInstance();
            cal.setTime(creation);

            String key = String.valueOf(cal.get(Calendar.YEAR)) + String.valueOf(cal.get(Calendar.DAY_OF_YEAR));
            return Integer.valueOf(key);
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup parent) {

            // Header views are reused when given; only the date label is rewritten, as a numeric
            // date.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.thumb_grid_header, parent, false);
            }

            TextView dateLabel = (TextView) view.findViewById(R.id.dateLabel);

            Date creation = getItem(position).creationDate;
            dateLabel.setText(DateUtils.formatDateTime(getContext(), creation.getTime(), DateUtils.FORMAT_NUMERIC_DATE));

            return view;
        }

    }

    /**
     * Posting defers the scroll until the grid has handled its pending work, such as the layout
     * after a reload.
     */
    public void setSelection(final int index) {
        mGridView.post(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("Scroll to item at: " + index);
                mGridView.setSelection(index);
            }
        });
    }
}
