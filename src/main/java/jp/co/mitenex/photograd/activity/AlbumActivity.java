/*
 * Shows the album's thumbnail grid and opens the detail screen for a tapped thumbnail. On return
 * from that screen it refreshes the grid and moves the selection to the position that the detail
 * screen sent back as its result code.
 */
package jp.co.mitenex.photograd.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.fragment.ThumbGridFragment;

import roboguice.inject.ContentView;
import roboguice.inject.InjectFragment;

@ContentView(R.layout.activity_album)
public class AlbumActivity extends OrmLiteRoboFragmentActivity implements ThumbGridFragment.OnThumbClickListener {
    /**
     * Request code that marks results coming back from the detail screen in onActivityResult.
     */
    private static final int REQCODE_DETAIL = 4649;
	private static final String COUDEC_CODE = "DECORATION";

	@InjectFragment(R.id.thumb_grid)
    ThumbGridFragment mGridFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onThumbClicked(int index) {
		Intent intent = new Intent(this, ImageDetailActivity.class);
		intent.putExtra(Common.Extra.IMAGE_INDEX, index);
		intent.putExtra("Coudec",false); //CoudecのFLAG値
		intent.putExtra("CoudecCode", COUDEC_CODE); //Coudecの呼び出しコードを指定
		// Started for a result so that onActivityResult can resync the grid after the detail
		// screen closes.
		startActivityForResult(intent, REQCODE_DETAIL);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. The grid is reloaded before setSelection so
        // that the index points into the current contents.
        if (requestCode == REQCODE_DETAIL) {
            // 詳細で画像を異動した場合はResultCodeにIndexが設定されているので反映
            mGridFragment.reload();
            // The result code is used directly as the item index, so a result of 3 selects the
            // fourth thumbnail.
            mGridFragment.setSelection(resultCode);
        }
    }

}
