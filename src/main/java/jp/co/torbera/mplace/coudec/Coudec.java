/*
 * Process-wide holder for the SDK's app credentials, a hashed device account key and user profile
 * values, some of which CoudecApiRequest copies into every request. init builds the single
 * instance once from an Application, and getInstance returns null until then, so init must run
 * before anything calls getInstance(). Later init calls are ignored with a warning, even when they
 * pass different keys. The setters change the shared instance in place and are not synchronized.
 */
package jp.co.torbera.mplace.coudec;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Coudec {

  private static final String TAG = Coudec.class.getSimpleName();
  /**
   * volatile so a thread reading instance sees the fully built object that init publishes.
   */
  private static volatile Coudec instance = null;
  private String appAccessToken;
  private String appKey;
  private String appSecret;
  private String accountKey;
  private int adjustablePositionValue;
  private String emailAddress;
  private int gender;
  private String birthday;
  private String trackingCode;
  /**
   * Starts at 0.0, not NaN, so CoudecApiRequest sends it with any tracking code unless a caller
   * sets NaN.
   */
  private double thresholdValue;

  private Coudec() {
  }

  /**
   * SHA-512 でHashして返す.
   * @param src Hashする文字列
   * @return Hashした文字列を返す
   */
  private static String hashSha512(final String src) {
    String hashedStr = null;
    // A device without an Android ID has no account key either.
    if (src == null) {
      return hashedStr;
    }
    // A fixed salt is fed to the digest ahead of the input, and both are turned into bytes with
    // the platform default charset.
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-512");
      md.reset();
      md.update("SALT_PLACEHOLDER".getBytes());
      byte[] bytes = md.digest(src.getBytes());
      StringBuilder builder = new StringBuilder();
      // Each of the 64 digest bytes becomes two lowercase hex digits, giving 128 characters; a
      // byte 0x0a appends "0a".
      for (byte b : bytes) {
        builder.append(String.format("%02x", b));
      }
      hashedStr = builder.toString();
    } catch (NoSuchAlgorithmException e) {
      // If SHA-512 is unavailable the result stays null, which isSupportedDevice then treats as an
      // unsupported device.
      e.printStackTrace();
    }

    return hashedStr;
  }

  public static synchronized Coudec getInstance() {
    return instance;
  }

  /**
   * Coudec SDK を初期化する.
   * @param application {@link Application} を設定する
   * @param appKey アプリに紐付けられた app key を設定する
   * @param appSecret アプリに紐付けられた app secret を設定する
   */
  public static synchronized void init(final Application application, final String appKey, final String appSecret) {
    if (instance != null) {
      Log.w(TAG, "Already initialized");
      return;
    }

    // The instance is filled in a local first and only then assigned, so getInstance never hands
    // out one without its keys.
    Coudec tmp = new Coudec();
    tmp.appKey = appKey;
    tmp.appSecret = appSecret;
    tmp.accountKey = hashSha512(Settings.Secure.getString(application.getContentResolver(), "android_id"));
    instance = tmp;
  }

  public String getAccountKey() {
    return accountKey;
  }

  public int getAdjustablePositionValue() {
    return adjustablePositionValue;
  }

  public String getAppAccessToken() {
    return appAccessToken;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public String getBirthday() {
    return this.birthday;
  }

  public String getEmailAddress() {
    return this.emailAddress;
  }

  public int getGender() {
    return this.gender;
  }

  public double getThresholdValue() {
    return thresholdValue;
  }

  public String getTrackingCode() {
    return this.trackingCode;
  }

  public boolean isSupportedDevice() {
    return accountKey != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  public void setAdjustablePositionValue(int adjustablePositionValue) {
    this.adjustablePositionValue = adjustablePositionValue;
  }

  public void setAppAccessToken(String token) {
    this.appAccessToken = token;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public void setThresholdValue(double thresholdValue) {
    this.thresholdValue = thresholdValue;
  }

  public void setTrackingCode(String trackingCode) {
    this.trackingCode = trackingCode;
  }
}
