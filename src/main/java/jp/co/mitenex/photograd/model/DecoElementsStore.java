/*
 * Finds decoration images such as stamps, frames and backgrounds, merging a default package
 * bundled in the assets with add-on packages unpacked from zip files into an external "packages"
 * directory. Each package is a directory named by its id. It holds a same-named JSON manifest
 * mapping element type to category to an array of entries with an "id" and a "charge" flag. Its
 * original and thumbnail image trees are laid out as type/category/id. storeLocalZipPackage
 * unpacks an archive and announces it by local broadcast. The getDecoElements overloads read
 * manifests and build DecoElement objects whose URIs come from getElementImageUri and
 * getElementThumbUri.
 */
package jp.co.mitenex.photograd.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.mibero.android.util.FileUtil;
import jp.co.mitenex.photograd.media.DecoElement;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.ContextSingleton;

/**
 * DecoElementを蓄えるクラスです
 * スタンプ、フレーム等のDecoElementを保持するディレクトリを管理します
 * アセットとしてバンドルされたデフォルトのパッケージ、追加されたアドオンのパッケージの双方を対象とします
 */
@ContextSingleton
public class DecoElementsStore {
	
	/**
	 * Sent through LocalBroadcastManager only after an archive has been fully extracted, so
	 * receivers can rescan the packages directory.
	 */
	public static final String LOCAL_BROADCAST_PACKAGE_ADDED = "jp.co.mitenex.photograd.DecoElementStore.PACKAGE_ADDED";
	public static final String LOCAL_BROADCAST_THUMBNAILS_ADDED = "jp.co.mitenex.photograd.DecoElementStore.THUMBNAILS_ADDED";
	
	/** 保存先外部ストレージディレクトリ名 */
	private final String PACKAGES_DIR_NAME = "packages";
	
	/** デフォルトのパッケージ名 */
	private final String DEFAULT_PACKAGE_NAME = "default";
	
	/** パッケージ内の本体格納ディレクトリ名 */
	private final String PACKAGE_ORIGINAL_DIR = "original";
	
	/** パッケージ内のサムネイル格納ディレクトリ名 */
	private final String PACKAGE_THUMBNAIL_DIR = "thumbnail";
	
	/**
	 * デコ要素の種類を表す文字列定数を提供します
	 */
	public static class Type {
		/** スタンプ */
		public static final String STAMP = "stamp";
		/** フレーム */
		public static final String FRAME = "frame";
		/** フレーム（横画面用） */
		public static final String FRAME_L = "frame_l";
		/** フレーム（縦画面用） */
		public static final String FRAME_P = "frame_p";
		/** マルチフレーム（素材） */
		public static final String MLTFRAME = "mltframe";
		/** マルチフレーム（素材）（横画面用） */
		public static final String MLTFRAME_L = "mltframe_l";
		/** マルチフレーム（素材）（縦画面用） */
		public static final String MLTFRAME_P = "mltframe_p";
		/** 背景 */
		public static final String BACKGROUND = "background";
		/** 背景（横画面用） */
		public static final String BACKGROUND_L = "background_l";
		/** 背景（縦画面用） */
		public static final String BACKGROUND_P = "background_p";
	}	
	
	/**
	 * カテゴリーを表す文字列定数を提供します
	 */
	public static class Category {
		/** フォト */
		public static final String PHOTO = "photo";
		/** かわいい */
		public static final String CUTE = "cute";
		/** キラキラ */
		public static final String GLITTER = "glitter";
		/** おもしろ */
		public static final String FUNNY = "funny";
		/** ポップ */
		public static final String POP = "pop";
        /** シンプル */
        public static final String SIMPLE = "simple";
        /** メッセージ */
        public static final String MESSAGE = "message";
        /** フォント */
        public static final String FONT = "font";
		/** フォント2 */
		public static final String FONT2 = "bg_font";
    }
	
	/**
	 * カテゴリーの文字列定数表現をアプリケーション表示ラベル文字列に変換します
	 * @param category カテゴリー（Categoryクラスの静的プロパティ）
	 * @return 表示ラベル文字列
	 */
	public static String getCategoryLabel(String category) {
		// Maps each Category constant to its label, for example "bg_font" gives "Font2"; any other
		// string gives null, and a null argument throws NullPointerException because equals is
		// called on it.
		return category.equals(Category.PHOTO) ? "Photo" :
				category.equals(Category.CUTE) ? "Cute" :
				category.equals(Category.GLITTER) ? "Glitter" :
				category.equals(Category.FUNNY) ? "Funny" :
				category.equals(Category.POP) ? "Pop" :
				category.equals(Category.SIMPLE) ? "Simple" :
				category.equals(Category.MESSAGE) ? "Message" :
				category.equals(Category.FONT) ? "Font" :
				category.equals(Category.FONT2) ? "Font2" :
				null;
	}
	
	/**
	 * 各種デコ要素タイプに対するカテゴリーのリストを提供します
	 */
	public static List<String> getCategories(String elementType) {
		// The element type alone picks the list; Arrays.asList returns a fixed-size list, so
		// callers that try to add or remove entries get UnsupportedOperationException.
		if (Type.STAMP.equals(elementType)) {
				return Arrays.asList(new String[] {
						Category.PHOTO,
				        Category.CUTE,
				        Category.GLITTER,
				        Category.FUNNY,
				        Category.POP,
				        Category.MESSAGE,
				        Category.FONT,
				        Category.FONT2});			
				
		} else if (Type.FRAME.equals(elementType) ||
				Type.FRAME_L.equals(elementType) ||
				Type.FRAME_P.equals(elementType)) {
			return Arrays.asList(new String[] {
					Category.PHOTO,
					Category.CUTE,
					Category.GLITTER,
					Category.FUNNY,
					Category.POP,
					Category.SIMPLE});
			
		} else if (Type.MLTFRAME_L.equals(elementType)
				|| Type.MLTFRAME_P.equals(elementType)) {
			// Landscape and portrait multi-frame material is offered only in the photo category.
			return Arrays.asList(new String[] {
					Category.PHOTO,
					});
			
		} else if (Type.MLTFRAME.equals(elementType)
				|| Type.BACKGROUND.equals(elementType)) {
			// Plain MLTFRAME shares the six-category list of BACKGROUND, while BACKGROUND_L and
			// BACKGROUND_P are not matched by any branch.
			return Arrays.asList(new String[] {
					Category.PHOTO,
					Category.CUTE,
					Category.GLITTER,
					Category.FUNNY,
					Category.POP,
					Category.SIMPLE});
			
		} 
		
		// Reached for BACKGROUND_L, BACKGROUND_P, null and any string not handled above.
		throw new IllegalArgumentException("Unknown element type:" + elementType);
	}

	/** Context */
	@Inject Context mContext;
	
	/**
	 * パッケージ保存ディレクトリを取得します
	 */ 
	private File getPackagesDir() {
		// getExternalFilesDir creates the "packages" subdirectory on demand, so the first call
		// also prepares the directory that extraction writes into.
		return mContext.getExternalFilesDir(PACKAGES_DIR_NAME);
	}

	public boolean storesPackage(AddonPackage pack) {
		// The default is false, so a package counts as stored only if its original images were
		// unpacked.
		return storesPackage(pack, false);
	}

	/**
	 * 指定されたアドオンパッケージが格納されているかを判定します
	 * 指定されたIDのディレクトリが存在しているかだけでなく、
	 * ディレクトリ内にオリジナルカテゴリーディレクトリが存在しているかも含めて判定します
	 * @param pack アドオンパッケージ
	 * @param allowThumbnailOnly サムネイルのみでの格納を許可するか（デフォルト false）
	 * @return 格納されていれば true
	 */
	public boolean storesPackage(AddonPackage pack, boolean allowThumbnailOnly) {
		// Matches directory names exactly against pack.id; a package directory that exists under a
		// different name is not found.
		String[] fileNames = getPackagesDir().list();
		for (String fileName : fileNames) {
			if (fileName.equals(pack.id)) {
				// サムネイルのみの判定許可で、ディレクトリ存在の時点で格納されているものとみなす
				if (allowThumbnailOnly) return true;
				
				File directory = new File(getPackagesDir(), fileName);
				String[] extractedFileNames = directory.list();
				// Otherwise the directory must contain an "original" entry; thumbnails are not
				// checked in this case.
				if (Arrays.asList(extractedFileNames).contains(PACKAGE_ORIGINAL_DIR)) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * zipアドオンパッケージを保存します
	 * @param srcZipPath 保存ディスク上のパス
	 */
	public void storeLocalZipPackage(String srcZipPath) throws ZipException {
		ZipFile zipFile = new ZipFile(srcZipPath);

		// The trailing slash makes entries unpack directly under packages, so an archive must
		// carry its own top-level id directory, e.g. p1/p1.json, for the getDecoElements scan to
		// find it.
		String outputPath = getPackagesDir().getPath() + "/";

		try {
			// Every entry is checked before anything is written, so an archive with one escaping
			// entry is rejected without extracting any file.
			checkEntryNames(zipFile, outputPath);
			zipFile.extractAll(outputPath);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LOCAL_BROADCAST_PACKAGE_ADDED));
		} catch (ZipException e) {
			e.printStackTrace();
			
			// ここでは簡単のために仮のIDをzipファイル名から取得してそのファイルディレクトリを削除する
			String filename = FilenameUtils.getBaseName(srcZipPath);
			// Deletes packages/<zip base name>, e.g. "/x/p1.zip" gives packages/p1; this matches
			// the extracted content only when the archive's top directory has the same name as the
			// file.
			File errorDirectory = new File(outputPath + filename);
			FileUtil.deleteRecursive(errorDirectory);
			
			// Rethrown after cleanup so the caller still sees the failure; no broadcast is sent in
			// this case.
			throw e;
		}
	}
	
	/**
	 * zip内の全エントリーが展開先ディレクトリ内に収まるかを確認します
	 */
	private void checkEntryNames(ZipFile zipFile, String outputPath) throws ZipException {
		try {
			// Canonical paths resolve ".." and symbolic links; the added separator keeps a sibling
			// such as "packages2" from passing as inside "packages".
			String basePath = new File(outputPath).getCanonicalPath() + File.separator;
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				String entryPath = new File(outputPath, entryName).getCanonicalPath();
				// Adding the separator to the entry path as well lets an entry that resolves to
				// the base itself, like "./", pass. An entry "../x.png" resolves to the parent
				// directory, fails the prefix test and is rejected.
				if (!(entryPath + File.separator).startsWith(basePath)) {
					throw new ZipException("Entry is outside of the target directory: " + entryName);
				}
			}
		} catch (IOException e) {
			// I/O errors from canonicalisation are turned into ZipException so
			// storeLocalZipPackage runs its cleanup path for them too.
			throw new ZipException(e);
		}
	}
	
	/**
	 * 指定されたデコ要素の種類・カテゴリーのデコ要素リスト(DecoElement)を取得します
	 * パッケージにまたがっていても同一idの要素は一つだけ取得します
	 * @param elementType 要素の種類
	 * @param category カテゴリー
	 */
	public ArrayList<DecoElement> getDecoElements(String elementType, String category) {
		// Any exception below is printed and the list built so far is returned, so callers may get
		// a partial or empty list rather than an error.
		ArrayList<DecoElement> decoElementList = new ArrayList<DecoElement>();
		
		try {
			ArrayList<String> packageNames = new ArrayList<String>();	// パッケージ名のリスト
			ArrayList<InputStream> packageJsonInputStreams = new ArrayList<InputStream>();	// jsonファイルのinputstreamリスト
			
			File packagesDirectory = getPackagesDir();
			// A subdirectory counts as a package only if it holds a JSON file named after itself;
			// plain files and other directories fail the exists check.
			for (File currentFile : packagesDirectory.listFiles()) {
				// 取得したListFileインスタンスがjsonを含むパッケージディレクトリなら
				File json = new File(currentFile, currentFile.getName() + ".json");
				if (json.exists()) {
					packageNames.add(currentFile.getName());
					packageJsonInputStreams.add(new FileInputStream(json));
				}
			}
			
			AssetManager assetManager = mContext.getResources().getAssets();
			
			// The default package is appended last, so add-on packages are scanned first and their
			// entries win when the same id appears in the default package.
			packageNames.add(DEFAULT_PACKAGE_NAME);
			packageJsonInputStreams.add(assetManager.open("default/" + DEFAULT_PACKAGE_NAME + ".json"));
			
			// 発見された全パッケージjsonファイル名のリストからjsonObjectを生成
			ArrayList<JSONObject> packageJsonObjects = new ArrayList<JSONObject>();
			for (InputStream packageJsonInputStream : packageJsonInputStreams) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(packageJsonInputStream));
				String packageJsonString = IOUtils.toString(reader);
				IOUtils.closeQuietly(packageJsonInputStream);
				JSONObject jo = new JSONObject(packageJsonString);
				packageJsonObjects.add(jo);
			}
			
			// 全パッケージjsonの中から対象指定のデコ要素リストを抽出していく
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < packageJsonObjects.size(); i++) {
				JSONObject packageJsonObject = packageJsonObjects.get(i);

				// opt lookups give null for absent keys, so a package without this type or
				// category is skipped instead of failing the scan.
				JSONObject elementTypeObject = packageJsonObject.optJSONObject(elementType);
				if (elementTypeObject == null) continue;		// nullなら次のパッケージへ
				JSONArray decoElementJsonArray = elementTypeObject.optJSONArray(category);
				if (decoElementJsonArray == null) continue;		// nullなら次のパッケージへ
				
				// デコ要素リストから個別のデコ要素データを取得
				String packageName = packageNames.get(i);
				for (int j = 0; j < decoElementJsonArray.length(); j++) {
					// A manifest entry that is not a JSON object throws ClassCastException, which
					// ends the whole scan through the catch below.
					JSONObject decoElementJson = (JSONObject) decoElementJsonArray.get(j);
					String id = decoElementJson.optString("id");
					
					// オリジナル画像ファイルを取得
					String imageUri = getElementImageUri(packageName, elementType, category, id);
					// Only add-on images can be checked on disk; default URIs use the assets
					// scheme, so their parsed path is not a real file and the check is bypassed
					// below.
					File imageFile = new File(Uri.parse(imageUri).getPath());
					boolean imageExists = imageFile.exists();

					// idが重複していないものだけをDecoElementInstanceに加える
					// デフォルトパッケージはAssetsフォルダにあるのでファイル存在の有無を確認しない
					if ((packageName.equals(DEFAULT_PACKAGE_NAME) || imageExists)
							&& !ids.contains(Integer.valueOf(id))) {
						String thumbUri = getElementThumbUri(packageName, elementType, category, id);

						// A missing "charge" key reads as false, so entries are free unless
						// marked.
						boolean premiumOnly = decoElementJson.optBoolean("charge");

						DecoElement decoElement = new DecoElement(elementType, category, imageUri, thumbUri, premiumOnly);
						decoElementList.add(decoElement);

						ids.add(Integer.valueOf(id));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decoElementList;
	}

	/**
	 * 指定したAddonパッケージ内のデコ要素を取得します
	 * @param addonPackage アドオンパッケージ
	 * @param allowThumbnailOnly サムネイルのみでの格納を許可するか
	 * @return このDecoElementStoreに格納済みであればそのパッケージのDecoElementリスト、格納されていなければ空のリスト
	 */
	public ArrayList<DecoElement> getDecoElements(AddonPackage addonPackage, Boolean allowThumbnailOnly) {
		// Returns an empty list when storesPackage fails, when the manifest is missing, or when
		// reading starts failing before any entry is added.
		ArrayList<DecoElement> decoElementList = new ArrayList<DecoElement>();
		
		// 指定パッケージが未格納なら対応していない
		if (storesPackage(addonPackage, allowThumbnailOnly)) {
			try {
				// パッケージディレクトリの中のパッケージ名jsonファイルオブジェクトを取得
				File packageDirectory = new File(getPackagesDir(), addonPackage.id);
				File packageJson = new File(packageDirectory, addonPackage.id + ".json");
				
				if (packageJson.exists()) {
					InputStream jsonInputStream = new FileInputStream(packageJson);

					// jsonObject生成
					BufferedReader reader = new BufferedReader(new InputStreamReader(jsonInputStream));
					String packageJsonString = IOUtils.toString(reader);
					IOUtils.closeQuietly(jsonInputStream);
					JSONObject jo = new JSONObject(packageJsonString);
					
					// パッケージjsonの解析
					Iterator<String> typeItr = jo.keys();
					while (typeItr.hasNext()) {
						String type = typeItr.next();
						// The top-level "date" key is skipped; every other top-level value must be
						// an object of arrays, or the resulting exception is caught and the
						// elements collected so far are returned.
						if (type.equals("date")) {
							// 日付情報は飛ばす
						} else {
							JSONObject typeJson = jo.optJSONObject(type);
							Iterator<String> categoryItr = typeJson.keys();
							while (categoryItr.hasNext()) {
								String category = categoryItr.next();
								JSONArray array = typeJson.optJSONArray(category);
								for (int j = 0; j < array.length(); j++) {
									JSONObject decoElementJson = (JSONObject)array.get(j);
									String id = decoElementJson.optString("id");
									// Unlike the type and category scan, this lists every entry
									// with no id de-duplication and no file check, so with
									// thumbnails allowed the image URIs may point at files not on
									// disk.
									String imageUri = getElementImageUri(addonPackage.id, type, category, id);
									String thumbUri = getElementThumbUri(addonPackage.id, type, category, id);
									
									boolean premiumOnly = decoElementJson.optBoolean("charge");

									decoElementList.add(new DecoElement(type, category, imageUri, thumbUri, premiumOnly));
								}
							}
							
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return decoElementList;
	}
	
	/**
	 * デコ要素画像の取得URIを取得します
	 * @param packageName パッケージ名
	 * @param elementType デコ要素の種類
	 * @param category カテゴリー
	 * @param elementId デコ要素のid
	 */
	public String getElementImageUri(String packageName, String elementType, String category, String elementId) {
		String baseUri;
		// Example: ("p1", "stamp", "cute", "7") gives a file-scheme URI for <packages
		// dir>/p1/original/stamp/cute/7.png, while the default package gives the assets-relative
		// default/original/stamp/cute/7.png.
		if (packageName.equals(DEFAULT_PACKAGE_NAME)) {
			baseUri = "";
		} else {
			baseUri = getPackagesDir().getPath() + "/";
		}
		return (packageName.equals(DEFAULT_PACKAGE_NAME) ?
				ImageDownloader.Scheme.ASSETS :
				ImageDownloader.Scheme.FILE).wrap(
				baseUri + packageName + "/"
				+ PACKAGE_ORIGINAL_DIR + "/"
				+ elementType + "/" + category + "/" 
				+ elementId + ".png");
	}
	
	/**
	 * デコ要素サムネイル画像の取得URIを取得します
	 * @param packageName パッケージ名
	 * @param elementType デコ要素の種類
	 * @param category カテゴリー
	 * @param elementId デコ要素のid
	 */
	public String getElementThumbUri(String packageName, String elementType, String category, String elementId) {
		// Same layout as the image URI but under the thumbnail tree with a "thumb_" prefix, e.g.
		// default/thumbnail/stamp/cute/thumb_7.png for the default package.
		String baseUri = (packageName.equals(DEFAULT_PACKAGE_NAME)) ? "" : getPackagesDir().getPath() + "/";
		return (packageName.equals(DEFAULT_PACKAGE_NAME) ?
				ImageDownloader.Scheme.ASSETS :
				ImageDownloader.Scheme.FILE).wrap(
				baseUri + packageName + "/"				// デフォルトと外部ストレージ共通
				+ PACKAGE_THUMBNAIL_DIR + "/"
				+ elementType + "/" + category + "/" 
				+ "thumb_" + elementId + ".png");
	}

	/** アセット内にあるプレミアム限定要素のスタブかを判定します */
	public boolean isPremiumElementStub(DecoElement elm) {
		// True only for charged elements whose image URI uses the assets scheme, i.e. those from
		// the default package; charged add-on elements with file URIs give false.
		return
				elm.premiumOnly
				&&
				ImageDownloader.Scheme.ofUri(elm.imageUri) == ImageDownloader.Scheme.ASSETS;
	}
}
