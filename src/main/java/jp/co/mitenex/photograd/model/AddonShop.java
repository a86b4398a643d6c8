package jp.co.mitenex.photograd.model;

import android.content.Context;
import android.os.AsyncTask;

import com.google.inject.Inject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContextSingleton;

/**
 * アドオンパッケージのカタログを扱うクラスです
 * カタログはサーバーから取得して内部ストレージに保存し、パッケージはDecoElementsStoreに格納します
 * サーバーのURLはシステムプロパティ photograd.addon.server で指定します
 */
@ContextSingleton
public class AddonShop {

	/** カタログサーバーのベースURLを指定するシステムプロパティ */
	private static final String SERVER_PROPERTY = "photograd.addon.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
	private static final String CATALOG_FILE_NAME = "addon_catalog.json";

	public interface UpdateAddonDataListener {
		void updateFinished(boolean succeeded);
	}

	@Inject Context mContext;
	@Inject DecoElementsStore mStore;

	private List<AddonPackage> mCatalog;

	/**
	 * アイテムショップで種類ごとに並べるカテゴリーのリストを提供します
	 * ショップのボタンがないフォント系を除き、フレームには縦長・横長用の rectangle を加えます
	 */
	public static List<String> getItemShopCategories(String type) {
		List<String> categories = new ArrayList<String>(DecoElementsStore.getCategories(type));
		categories.remove(DecoElementsStore.Category.FONT);
		categories.remove(DecoElementsStore.Category.FONT2);
		if (DecoElementsStore.Type.FRAME.equals(type)) {
			categories.add("rectangle");
		}
		return categories;
	}

	private static String getServerUrl() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	private File getCatalogFile() {
		return new File(mContext.getFilesDir(), CATALOG_FILE_NAME);
	}

	/** 保存済みのカタログを読み込みます（なければ null） */
	private List<AddonPackage> loadCatalog() {
		if (mCatalog == null && getCatalogFile().exists()) {
			try {
				mCatalog = parseCatalog(FileUtils.readFileToString(getCatalogFile(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mCatalog;
	}

	private static List<AddonPackage> parseCatalog(String json) throws JSONException {
		String server = getServerUrl();
		List<AddonPackage> catalog = new ArrayList<AddonPackage>();
		JSONArray packages = new JSONObject(json).getJSONArray("packages");
		for (int i = 0; i < packages.length(); i++) {
			JSONObject jo = packages.getJSONObject(i);
			AddonPackage pkg = new AddonPackage();
			pkg.id = jo.getString("id");
			pkg.sku = jo.getString("sku");
			pkg.displayName = jo.getString("name");
			pkg.addonType = AddonPackage.AddonType.valueOf(jo.getString("addon_type"));
			pkg.isNewArrival = jo.optBoolean("new");
			pkg.type = jo.getString("type");
			pkg.category = jo.getString("category");
			pkg.preInstall = jo.optBoolean("preinstall");
			pkg.packageUrl = server + "/addon/packages/" + pkg.id + ".zip";
			pkg.thumbnailUrl = server + "/addon/thumbnails/" + pkg.id + ".zip";
			catalog.add(pkg);
		}
		return catalog;
	}

	public boolean hasAddonCatalog() {
		return loadCatalog() != null;
	}

	/**
	 * サーバーからカタログを取得して保存します
	 * @param l 完了時にUIスレッドで呼ばれるリスナー（null可）
	 */
	public void updateAddonCatalog(final UpdateAddonDataListener l) {
		new AsyncTask<Void, Void, List<AddonPackage>>() {
			@Override
			protected List<AddonPackage> doInBackground(Void... params) {
				try {
					String json = IOUtils.toString(new URL(getServerUrl() + "/addon/catalog"), "UTF-8");
					List<AddonPackage> catalog = parseCatalog(json);
					FileUtils.writeStringToFile(getCatalogFile(), json, "UTF-8");
					return catalog;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<AddonPackage> catalog) {
				if (catalog != null) {
					mCatalog = catalog;
				}
				if (l != null) {
					l.updateFinished(catalog != null);
				}
			}
		}.execute();
	}

	/**
	 * 指定された種類・カテゴリーのパッケージのリストを取得します
	 * @param category カテゴリー（null なら種類内の全て）
	 * @return カタログがなければ空のリスト
	 */
	public List<AddonPackage> getAddonCatalog(String type, String category) {
		List<AddonPackage> list = new ArrayList<AddonPackage>();
		if (loadCatalog() != null) {
			for (AddonPackage pkg : mCatalog) {
				if (pkg.type.equals(type) && (category == null || pkg.category.equals(category))) {
					list.add(pkg);
				}
			}
		}
		return list;
	}

	public boolean containsNewArrivals(String type, String category) {
		for (AddonPackage pkg : getAddonCatalog(type, category)) {
			if (pkg.isNewArrival) {
				return true;
			}
		}
		return false;
	}

	/**
	 * アセット内のプレミアム限定要素のスタブを置き換えるパッケージを取得します（なければ null）
	 */
	public AddonPackage getPreInstallPremiumPackage(String type, String category) {
		for (AddonPackage pkg : getAddonCatalog(type, category)) {
			if (pkg.preInstall) {
				return pkg;
			}
		}
		return null;
	}

	public List<String> getAllSkus() {
		List<String> skus = new ArrayList<String>();
		if (loadCatalog() != null) {
			for (AddonPackage pkg : mCatalog) {
				skus.add(pkg.sku);
			}
		}
		return skus;
	}

	/**
	 * パッケージzipをダウンロードしてDecoElementsStoreに格納します
	 * 格納されるとDecoElementsStoreがPACKAGE_ADDEDを送出します
	 */
	public void downloadAddonPackage(final AddonPackage pkg) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The zip is named after the package id: on a bad zip the store removes packages/<id>
				File zip = new File(new File(mContext.getCacheDir(), "packages"), pkg.id + ".zip");
				try {
					FileUtils.copyURLToFile(new URL(pkg.packageUrl), zip);
					mStore.storeLocalZipPackage(zip.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					zip.delete();
				}
				return null;
			}
		}.execute();
	}
}
