/*
 * Applies one of a fixed set of named image filters to a picture and writes the result as a JPEG.
 * Mode pairs each filter with its display label and a thumbnail drawable. filter turns the chosen
 * Mode into a GPUImage filter object and sets it on the single GPUImage instance owned by the
 * machine. It then decodes the source bitmap, renders it through that filter and writes it to the
 * destination path. Because the GPUImage and its current filter are shared fields, each call
 * replaces the filter left by the previous call on the same instance.
 */
package jp.co.mitenex.photograd.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.mibero.android.util.ImageUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.instagram.ApolloFilter;
import jp.co.mitenex.photograd.filter.instagram.GothamFilter;
import jp.co.mitenex.photograd.filter.instagram.HefeFilter;
import jp.co.mitenex.photograd.filter.instagram.InkwellFilter;
import jp.co.mitenex.photograd.filter.instagram.KelvinFilter;
import jp.co.mitenex.photograd.filter.instagram.LomoFiFilter;
import jp.co.mitenex.photograd.filter.instagram.NashvilleFilter;
import jp.co.mitenex.photograd.filter.instagram.Old1977Filter;
import jp.co.mitenex.photograd.filter.instagram.SutroFilter;
import jp.co.mitenex.photograd.filter.original.BluishFilter;
import jp.co.mitenex.photograd.filter.original.DollsFilter;
import jp.co.mitenex.photograd.filter.original.FineMeshFilter;
import jp.co.mitenex.photograd.filter.original.PurpleFilter;
import jp.co.mitenex.photograd.filter.original.SmileFilter;
import jp.co.mitenex.photograd.filter.original.YellowFilter;
import jp.co.mitenex.photograd.filter.penpic.CrossProcessFilter;
import jp.co.mitenex.photograd.filter.penpic.PopArtFilter;
import jp.co.mitenex.photograd.filter.unknown.AlfredFilter;
import jp.co.mitenex.photograd.filter.unknown.BurntFilter;
import jp.co.mitenex.photograd.filter.unknown.DeepBlueFilter;
import jp.co.mitenex.photograd.filter.unknown.LomoOutFilter;
import jp.co.mitenex.photograd.filter.unknown.LomoPiaFilter;
import jp.co.mitenex.photograd.filter.unknown.MakeOverFilter;
import jp.co.mitenex.photograd.filter.unknown.MiniatureFilter;
import jp.co.mitenex.photograd.filter.unknown.PapierFilter;

public class FilterMachine {
	
	private Context mContext;
	private GPUImage mGPUImage;
	
	/**
	 * The public name field holds the display label and is separate from Enum.name(): B_R.name is
	 * "B×R" while B_R.name() returns "B_R".
	 */
	public enum Mode {
		NORMAL ("Normal", R.drawable.filter_thumb_normal),
		GREENISH ("greenish", R.drawable.filter_thumb_greenish),
		CANDYPOP ("candypop", R.drawable.filter_thumb_candypop),
		VOYAGE ("voyage", R.drawable.filter_thumb_voyage),
		XENA ("xena", R.drawable.filter_thumb_xena),
		NEVERLAND ("NEVERLAND", R.drawable.filter_thumb_neverland),
		NINJA ("Ninja", R.drawable.filter_thumb_ninja),
		TRANCE ("trance", R.drawable.filter_thumb_trance),
		MONO ("Mono", R.drawable.filter_thumb_mono),
		I_LIKE ("I like", R.drawable.filter_thumb_ilike),
		SUNSET ("sunset", R.drawable.filter_thumb_sunset),
		SOLEIL ("soleil", R.drawable.filter_thumb_soleil),
		RAINY_NIGHT ("RainyNight", R.drawable.filter_thumb_rainynight),
		JEALOUSY ("Jealousy", R.drawable.filter_thumb_jealousy),
		DAY_DREAM ("Daydream", R.drawable.filter_thumb_daydream),
		ATTENTION ("Attention", R.drawable.filter_thumb_attention),
		FOCUS_LOW ("FocusLow", R.drawable.filter_thumb_focuslow),
		FOCUS_OUT ("FocusOut", R.drawable.filter_thumb_focusout),
		NOSTALGIA ("Nostalgia", R.drawable.filter_thumb_nostalgia),
		SMOKED ("Smoked", R.drawable.filter_thumb_smoked),
		B_R ("B×R", R.drawable.filter_thumb_br),
		DOLLS ("Dolls", R.drawable.filter_thumb_dolls),
		SEPIA ("Sepia", R.drawable.filter_thumb_sepia),
		RE_COLLECTION ("Recollection", R.drawable.filter_thumb_recollection),
		FINE_MESH ("Fine mesh", R.drawable.filter_thumb_finemesh),
		SMILE ("Smile", R.drawable.filter_thumb_smile),
		BLUISH ("Bluish", R.drawable.filter_thumb_bluish),;

		public String name;
		public int thumbnailResource;
		
		private Mode(String _name, int thumbnailResource) {
			name = _name;
			this.thumbnailResource = thumbnailResource;
		}
		
		/**
		 * Compares display labels case-sensitively, so "Mono" gives MONO while "mono" or "MONO"
		 * throws IllegalArgumentException.
		 */
		public static Mode byName(String _name) {
			for (Mode m : values()) {
				if (m.name.equals(_name)) {
					return m;
				}
			}
			throw new IllegalArgumentException("No such filter mode.");
		};
	}
	
	public FilterMachine(Context context) {
		mContext = context;
		// One GPUImage is created per machine and reused for every filter call.
		mGPUImage = new GPUImage(context);
	}

	/**
	 * 指定uriの画像にフィルタをかけ、出力uriに保存します
	 * @param mode 適用フィルタモード
	 * @param srcUri フィルタ適用元画像のuri
	 * @param dstUri フィルタ適用後画像の保存先uri
	 */
	public void filter(Mode mode, Uri srcUri, Uri dstUri) {
		// filterオブジェクトをモードに応じて生成
		GPUImageFilter filter;
		// Each call builds a new filter object; a null mode throws NullPointerException at the
		// switch.
		switch (mode) {
		case NORMAL:
			filter = new GPUImageFilter();
			break;

		case GREENISH:
			filter = new CrossProcessFilter(mContext);
			break;
		
		case CANDYPOP:
			filter = new PopArtFilter();
			break;

			//===== Instagram filters =====
		case VOYAGE:
			filter = new GothamFilter(mContext);
			break;

		case XENA:
			filter = new SutroFilter(mContext);
			break;

		case NEVERLAND:
			filter = new LomoFiFilter(mContext);
			break;

		case NINJA:
			filter = new ApolloFilter(mContext);
			break;

		case TRANCE:
			filter = new Old1977Filter(mContext);
			break;

		case MONO:
			filter = new InkwellFilter(mContext);
			break;

		case I_LIKE:
			filter = new NashvilleFilter(mContext);
			break;

		case SUNSET:
			filter = new KelvinFilter(mContext);
			break;

		case SOLEIL:
			filter = new HefeFilter(mContext);
			break;

			//===== Unknown filters =====
		case RAINY_NIGHT:
			filter = new DeepBlueFilter(mContext);
			break;

		case JEALOUSY:
			filter = new AlfredFilter(mContext);
			break;

		case DAY_DREAM:
			filter = new MakeOverFilter(mContext);
			break;

		case ATTENTION:
			filter = new LomoPiaFilter(mContext);
			break;

		case FOCUS_LOW:
			filter = new MiniatureFilter();
			break;

		case FOCUS_OUT:
			filter = new LomoOutFilter();
			break;

		case NOSTALGIA:
			filter = new BurntFilter(mContext);
			break;

		case SMOKED:
			filter = new PapierFilter(mContext);
			break;

			//===== original filters =====
		case B_R:
			filter = new PurpleFilter(mContext);
			break;

		case DOLLS:
			filter = new DollsFilter();
			break;

		case SEPIA:
			filter = new GPUImageMonochromeFilter();
			break;

		case RE_COLLECTION:
			filter = new YellowFilter(mContext);
			break;

		case FINE_MESH:
			filter = new FineMeshFilter(mContext);
			break;

		case SMILE:
			filter = new SmileFilter();
			break;

		case BLUISH:
			filter = new BluishFilter(mContext);
			break;

		// Every current constant has its own case, so only a constant added without a matching
		// case would reach this branch.
		default:
			throw new IllegalArgumentException("No such filter named " + mode.name);
		}
		
		// フィルタをセット
		mGPUImage.setFilter(filter);
		
		// bitmapをロード
		Bitmap bmp = ImageUtil.decodeBitmap(srcUri, mContext);
		// フィルタをbitmapに適用
		bmp = mGPUImage.getBitmapWithFilterApplied(bmp);
		
		// bitmapを保存
		try {
			FileOutputStream fos = new FileOutputStream(dstUri.getPath());
			try {
				// Always JPEG at the highest quality setting, whatever extension the destination
				// has.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				// Closing in finally releases the file even when compress or flush throws.
				fos.close();
			}
		} catch (IOException e) {
			// Write errors are printed and not rethrown, so filter returns normally and the caller
			// gets no signal that the file was not written.
			e.printStackTrace();
		}
	}
}
