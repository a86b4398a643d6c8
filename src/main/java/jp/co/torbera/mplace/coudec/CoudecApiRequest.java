/*
 * Sends POSTs whose JSON body carries a method name and params to the Coudec API, and turns the
 * JSON reply into a typed result chosen by that method name. It also holds static helpers used by
 * the reward UI: dp-to-pixel conversion, the attention banner view, font-scale cancelling and
 * image download. execute merges the user profile held by the Coudec singleton into the params, so
 * Coudec.init must have run first. Every failure, from the network, the HTTP status, the JSON or
 * an error_reason in the reply, leaves as the original exception thrown unchecked through
 * rethrowUnchecked.
 */
package jp.co.torbera.mplace.coudec;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.co.torbera.mplace.coudec.a.result.ApiResult;
import jp.co.torbera.mplace.coudec.coupon.Coupon;
import jp.co.torbera.mplace.coudec.coupon.CouponDisplayBuilder;
import jp.co.torbera.mplace.coudec.coupon.CompleteResult;
import jp.co.torbera.mplace.coudec.exception.CoudecException;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one POST to the Coudec API. Set the method, and optionally the params and headers, then
 * call execute.
 */
public class CoudecApiRequest {
  /**
   * Must be set before execute, because it is written into the body and compared against the known
   * method names to pick the parser.
   */
  private String method;
  /**
   * One request object per instance, and execute replaces its body on every call. The system
   * property coudec.server points it at another server (base URL such as http://127.0.0.1:8080).
   */
  private HttpPost httpPost = new HttpPost(System.getProperty("coudec.server", "https://api.example") + "/api/android");
  /**
   * Null means an empty params object is created for each call; a non-null object is the very one
   * the profile fields get written into, so execute changes the caller's object.
   */
  private JSONObject params = null;

  /**
   * Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px and 3 dp gives 4.5 +
   * 0.5 = 5 px.
   */
  public static int dpToPx(float dp, Context context) {
    return (int) (dp * (context.getResources().getDisplayMetrics().density) + 0.5f);
  }

  /**
   * Builds the banner layout in code. The ids are fixed because CoudecRewardDialog looks children
   * up by them: 3943 is the thumbnail it fills, 3944 is the text that gets the campaign message,
   * 3945 is the tap area for closing, and 3942 is the outer layout.
   */
  public static View createAttentionView(Context context) {
    RelativeLayout layout = new RelativeLayout(context);
    // The outer layout is 50 dp tall and the grey inner bar 42 dp, leaving 8 dp of the outer
    // layout uncovered by the bar.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        CoudecApiRequest.dpToPx(50, context));
    RelativeLayout rel = new RelativeLayout(context);
    RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        CoudecApiRequest.dpToPx(42, context));

    ImageView ad_thum = new ImageView(context);
    RelativeLayout.LayoutParams ad_thum_lp = new RelativeLayout.LayoutParams(
        CoudecApiRequest.dpToPx(55, context),
        CoudecApiRequest.dpToPx(42, context));
    ad_thum.setId(3943);
    ad_thum_lp.setMargins(CoudecApiRequest.dpToPx(5, context), 0, 0, 0);
    ad_thum_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    ad_thum_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    ad_thum.setLayoutParams(ad_thum_lp);
    rel.addView(ad_thum);

    TextView ad_title = new TextView(context);
    ad_title.setId(3944);
    ad_title.setTextColor(Color.BLACK);
    ad_title.setTextSize(13);
    InputFilter filters[] = { new InputFilter.LengthFilter(15) }; // 最大15文字まで表示する
    ad_title.setFilters(filters);
    RelativeLayout.LayoutParams ad_title_lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The title sits to the right of the thumbnail and shares its top edge, while the fixed
    // message added below aligns to its bottom edge.
    ad_title_lp.addRule(RelativeLayout.RIGHT_OF, 3943);
    ad_title_lp.addRule(RelativeLayout.ALIGN_TOP, 3943);
    ad_title_lp.setMargins(CoudecApiRequest.dpToPx(5, context), CoudecApiRequest.dpToPx(3, context), 0, 0);
    ad_title.setLayoutParams(ad_title_lp);
    rel.addView(ad_title);

    TextView ad_message = new TextView(context);
    ad_message.setText("タップして、プレゼントを Get しよう!!");
    ad_message.setTextSize(12);
    RelativeLayout.LayoutParams ad_message_lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    ad_message_lp.addRule(RelativeLayout.RIGHT_OF, 3943);
    ad_message_lp.addRule(RelativeLayout.ALIGN_BOTTOM, 3943);
    ad_message_lp.setMargins(CoudecApiRequest.dpToPx(5, context), 0, 0, 0);
    ad_message.setLayoutParams(ad_message_lp);
    rel.addView(ad_message);

    ImageView logo = new ImageView(context);
    // The logo and close drawables are looked up by name in the host app's resources. A name
    // missing there gives id 0, and getDrawable then throws Resources.NotFoundException, which
    // CoudecRewardDialog.onCreateView catches.
    int logo_resource_id = context.getResources().getIdentifier(
        "jp_co_torbera_mplace_coudec_logo", "drawable", context.getPackageName());
    logo.setImageDrawable(context.getResources().getDrawable(logo_resource_id));
    RelativeLayout.LayoutParams logo_lp = new RelativeLayout.LayoutParams(
        CoudecApiRequest.dpToPx(33, context),
        CoudecApiRequest.dpToPx(7, context));
    logo_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    logo_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    logo_lp.setMargins(0, CoudecApiRequest.dpToPx(30, context), CoudecApiRequest.dpToPx(3, context), 0);
    logo.setLayoutParams(logo_lp);
    rel.addView(logo);

    ImageView btn_close = new ImageView(context);
    int close_resource_id = context.getResources().getIdentifier(
        "jp_co_torbera_mplace_coudec_btn_close", "drawable", context.getPackageName());
    btn_close.setImageDrawable(context.getResources().getDrawable(close_resource_id));
    RelativeLayout.LayoutParams btn_close_lp = new RelativeLayout.LayoutParams(
        CoudecApiRequest.dpToPx(20, context),
        CoudecApiRequest.dpToPx(20, context));
    btn_close_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    btn_close_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    btn_close.setLayoutParams(btn_close_lp);
    rel.addView(btn_close);

    // An empty 30 x 42 dp area covering the 20 dp close image. It is added after the image so it
    // lies on top and receives the taps, which gives a larger touch target than the icon.
    RelativeLayout close_area = new RelativeLayout(context);
    close_area.setId(3945);
    RelativeLayout.LayoutParams close_area_lp = new RelativeLayout.LayoutParams(
        CoudecApiRequest.dpToPx(30, context),
        CoudecApiRequest.dpToPx(42, context));
    close_area_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    close_area_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    close_area.setLayoutParams(close_area_lp);
    rel.addView(close_area);

    rel.setBackgroundColor(Color.rgb(243, 239, 243));
    rel.setLayoutParams(relLp);
    layout.addView(rel);

    layout.setLayoutParams(layoutParams);
    layout.setId(3942);

    return layout;
  }

  /**
   * Set TextSize by scale.
   * @param contentResolver ContentResolver for get values of {@link Settings.System} .
   * @param textView TextView for apply font-scaling value.
   */
  public static void applyFontScale(final ContentResolver contentResolver, final TextView textView) {
    // Dividing by the system font scale undoes the user's text-size setting: at scale 1.3, a 26 px
    // size becomes 20 px. A missing setting reads as 1.0 and leaves the size unchanged.
    float fontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale);
  }

  /**
   * Downloads the image with a new client on each call and decodes it. An empty path, a missing
   * status line, a non-200 status or a missing entity all throw CoudecException through
   * rethrowUnchecked, and a body that is not a decodable image makes BitmapFactory return null.
   */
  public static Bitmap fetchBitmap(final String path) {
    DefaultHttpClient client;
    HttpGet method;

    try {
      if (TextUtils.isEmpty(path)) {
        throw new CoudecException("Tried to get image BUT url string is empty.");
      }

      method = new HttpGet(path);
      client = new DefaultHttpClient();
      HttpResponse res = client.execute(method);
      StatusLine sl = res.getStatusLine();
      if (sl != null && sl.getStatusCode() == HttpStatus.SC_OK) {
        HttpEntity entity = res.getEntity();
        if (entity == null) {
          throw new CoudecException("Could not get entity from HttpResponse.");
        }
        byte[] b = EntityUtils.toByteArray(entity);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
      } else if (sl == null) {
        throw new CoudecException("HTTP response status line was null.");
      } else {
        throw new CoudecException("Accessed image on the web but status code was " + sl.getStatusCode());
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Shared by both beacon methods. A non-empty error_reason becomes an exception; otherwise the
   * reply must carry an integer isComplete, or getInt throws JSONException.
   */
  private static ApiResult parseBeaconResult(JSONObject res) throws CoudecException, JSONException {
    String error_reason = res.optString("error_reason");
    if (!TextUtils.isEmpty(error_reason)) {
      throw new CoudecException(error_reason);
    }
    return ApiResult.newBuilder().setComplete(res.getInt("isComplete")).build();
  }

  /**
   * API を呼び出し、メソッドに応じたレスポンスを返す.
   * @return レスポンスから生成したオブジェクト。未対応のメソッドの場合は null
   */
  public final Object execute() {
    DefaultHttpClient client = null;
    HttpResponse res = null;
    Object result = null;

    try {
      JSONObject root = new JSONObject();
      root.put("method", method);
      JSONObject requestParams = params;
      if (requestParams == null) {
        requestParams = new JSONObject();
      }

      // jsonにCoudecのユーザー情報を追加する
      Coudec coudec = Coudec.getInstance();
      // The profile is read from the singleton on each call. A null birthday makes JSONObject.put
      // drop the key, and country is the default locale's region code, such as "JP".
      requestParams.put("gender", coudec.getGender());
      requestParams.put("birthday", coudec.getBirthday());
      Locale locale = Locale.getDefault();
      requestParams.put("country", locale.getCountry());

      String trackingCode = coudec.getTrackingCode();
      // thresholdValue goes out only alongside a tracking code. The NaN check is needed because
      // JSONObject.put rejects NaN with a JSONException.
      if (trackingCode != null) {
        requestParams.put("trackingCode", trackingCode);
        double thresholdValue = coudec.getThresholdValue();
        if (!Double.isNaN(thresholdValue)) {
          requestParams.put("thresholdValue", thresholdValue);
        }
      }

      root.put("params", requestParams);

      // The shared HttpPost gets a fresh body on each call, while headers set through setHeaders
      // stay in place across calls.
      httpPost.setEntity(new StringEntity(root.toString()));
      client = new DefaultHttpClient();
      res = client.execute(httpPost);
      StatusLine sl = res.getStatusLine();
      if (sl != null && sl.getStatusCode() == HttpStatus.SC_OK) {
        HttpEntity entity = res.getEntity();
        if (entity == null) {
          throw new CoudecException("Could not get entity from HttpResponse.");
        }
        // The body is decoded as UTF-8 before the method name picks which fields are read. Keys
        // read with getString or getInt are required and throw when absent, while optString fields
        // default to an empty string.
        JSONObject json = new JSONObject(EntityUtils.toString(entity, "utf-8"));
        if (method.equals("mplace.coudec.application.getCampaign")) {
          String error_reason = json.optString("error_reason");
          if (!TextUtils.isEmpty(error_reason)) {
            throw new CoudecException(error_reason);
          }
          // isActiveReward is read as a string, so both 1 and "1" in the reply enable the coupon.
          // Any other number disables it, and a non-numeric value throws NumberFormatException.
          boolean enabled = Integer.parseInt(json.getString("isActiveReward")) == 1;
          result = CouponDisplayBuilder.newBuilder(Coupon.newBuilder()
              .setEnabled(enabled)
              .setTitle(json.optString("campaignName"))
              .setCouponImagePath(json.optString("couponImagePath"))
              .setMessage(json.optString("attentionText"))
              .setDisplayPosition(CoudecDisplayPosition.fromValue(json.getInt("attentionDisplayPosition")))
              .setType(json.getInt("couponDisplayType"))
              .setAppAccessToken(json.getString("appAccessToken"))
              .setVideoUrl(json.optString("cmVideoUrl"))
              .setEmail(json.optString("email")))
              .attentionLogoUrl(json.getString("attentionLogoUrl"))
              .build();
        } else if (method.equals("mplace.coudec.application.completeCampaign")) {
          String error_reason = json.optString("error_reason");
          if (!TextUtils.isEmpty(error_reason)) {
            throw new CoudecException(error_reason);
          }
          result = CompleteResult.newBuilder().setComplete(json.getInt("isComplete")).build();
        } else if (method.equals("mplace.coudec.application.getNotice")) {
          String error_reason = json.optString("error_reason");
          if (!TextUtils.isEmpty(error_reason)) {
            throw new CoudecException(error_reason);
          }
          result = NoticeParams.newBuilder().setText(json.optString("noticeText"))
              .setImagePath(json.optString("noticeImagePath")).build();
        } else if (method.equals("mplace.coudec.application.setBeacon")) {
          result = parseBeaconResult(json);
        } else if (method.equals("mplace.coudec.application.setBeaconWithoutToken")) {
          result = parseBeaconResult(json);
        }
      } else if (sl == null) {
        throw new CoudecException("HTTP response status line was null.");
      } else {
        throw new CoudecException("Accessed Coudec API but status code was " + sl.getStatusCode());
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
    // Stays null for a method name not matched above, even after a 200 reply.
    return result;
  }

  public final void setMethod(String method) {
    this.method = method;
  }

  public final void setParams(JSONObject params) {
    this.params = params;
  }

  /**
   * Replaces all headers on the shared request, and they apply to every later execute.
   */
  public final void setHeaders(Header[] headers) {
    httpPost.setHeaders(headers);
  }

  /**
   * The unchecked cast to T is erased at runtime, so t is thrown as it is, checked or not, without
   * being wrapped or declared. The RuntimeException return type only lets callers write throw
   * rethrowUnchecked(t); the method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    throw (T) t;
  }
}
