package jp.co.mitenex.photograd.media;

/**
 * デコ要素(スタンプ・フレーム・背景)の1件です．
 */
public class DecoElement {

    public String type;
    public String category;
    public String imageUri;
    public String thumbUri;
    public boolean premiumOnly;

    public DecoElement(String type, String category, String imageUri, String thumbUri, boolean premiumOnly) {
        this.type = type;
        this.category = category;
        this.imageUri = imageUri;
        this.thumbUri = thumbUri;
        this.premiumOnly = premiumOnly;
    }
}
