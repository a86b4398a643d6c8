package jp.co.mitenex.photograd.http;

import android.content.Context;
import android.os.AsyncTask;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.photograd.model.AddonPackage;
import jp.co.mitenex.photograd.model.DecoElementsStore;

import org.apache.commons.io.IOUtils;

import roboguice.RoboGuice;

/**
 * アドオンパッケージのサムネイル（パッケージjsonとthumbnailディレクトリのzip）をダウンロードし、
 * DecoElementsStoreに格納するタスクです
 * 進捗と結果はUIスレッドでハンドラに通知されます
 */
public class ThumbnailDownloadTask extends AsyncTask<AddonPackage, Integer, String> {

	/**
	 * ダウンロードの進捗と結果を受け取るハンドラです
	 */
	public static class ThumbnailDownloadTaskHandler {
		public void onDownloadProgress(AddonPackage aPackage, int percent) {
		}

		public void onDownloadSuccess(AddonPackage aPackage) {
		}

		public void onDownloadFailure(AddonPackage aPackage, String message) {
		}
	}

	@Inject DecoElementsStore mStore;

	private final Context mContext;
	private final ThumbnailDownloadTaskHandler mHandler;
	private AddonPackage mPackage;
	private int mProgress;

	public ThumbnailDownloadTask(Context context, ThumbnailDownloadTaskHandler handler) {
		RoboGuice.injectMembers(context, this);
		mContext = context;
		mHandler = handler;
	}

	/** 最後に通知した進捗（0〜100） */
	public int getProgress() {
		return mProgress;
	}

	/**
	 * @return 成功なら null、失敗ならそのメッセージ
	 */
	@Override
	protected String doInBackground(AddonPackage... params) {
		mPackage = params[0];
		// The zip is named after the package id: on a bad zip the store removes packages/<id>
		File zip = new File(new File(mContext.getCacheDir(), "thumbnails"), mPackage.id + ".zip");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mPackage.thumbnailUrl).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "HTTP " + connection.getResponseCode();
			}
			int length = connection.getContentLength();
			zip.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(zip);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int n;
				while ((n = in.read(buffer)) >= 0) {
					if (isCancelled()) {
						return "Cancelled";
					}
					out.write(buffer, 0, n);
					total += n;
					if (length > 0) {
						publishProgress((int) (total * 100 / length));
					}
				}
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
			mStore.storeLocalZipPackage(zip.getPath());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			zip.delete();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgress = values[0];
		mHandler.onDownloadProgress(mPackage, mProgress);
	}

	@Override
	protected void onPostExecute(String message) {
		if (message == null) {
			mHandler.onDownloadSuccess(mPackage);
		} else {
			mHandler.onDownloadFailure(mPackage, message);
		}
	}
}
