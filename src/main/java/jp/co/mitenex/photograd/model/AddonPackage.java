package jp.co.mitenex.photograd.model;

/**
 * アイテムショップで扱うアドオンパッケージ1件分のデータです
 * カタログ（AddonShop）から作られます
 */
public class AddonPackage {

	/**
	 * パッケージの入手条件
	 */
	public enum AddonType {
		/** 無料 */
		FREE,
		/** プレミアムユーザーのみ無料 */
		FREE_FOR_PREMIUM,
		/** 購入が必要 */
		NEED_PURCHASE
	}

	/** パッケージID（展開先ディレクトリ名） */
	public String id;
	/** 課金アイテムID */
	public String sku;
	/** 表示名 */
	public String displayName;
	/** 表示価格（購入が必要なパッケージのみ） */
	public String price;
	/** 入手条件 */
	public AddonType addonType;
	/** 新着か */
	public boolean isNewArrival;
	/** ショップでの種類（stamp, frame, mltframe） */
	public String type;
	/** ショップでのカテゴリー */
	public String category;
	/** アセット内のプレミアム限定要素のスタブを置き換えるパッケージか */
	public boolean preInstall;
	/** パッケージzipのURL */
	public String packageUrl;
	/** サムネイルzipのURL */
	public String thumbnailUrl;
}
