/*
 * Builds two Android view trees in code, with no XML layout: an error panel showing a failure
 * message and a close image, and a screen that shows a fixed privacy-policy text in a scroll view
 * below a back label. Both static factories take only a Context, create every child themselves and
 * return the root RelativeLayout, and neither sets a click listener. Instances hold a single int,
 * which is set through the chained setComplete call, and build passes the whole object to
 * ApiResult. In both trees the top-left control gets the view id 3942, and the policy layout uses
 * that id to anchor its scroll area.
 */
package jp.co.torbera.mplace.coudec.a.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.torbera.mplace.coudec.CoudecApiRequest;

/**
 * 個人情報保護規約の View を作成するクラス
 */
public class PolicyViews {
    /**
     * Package-private, so only code in this package can create instances; the two view factories
     * are static and need no instance.
     */
    PolicyViews() {}

    /**
     * Package-private, so code in the same package can read it directly; it stays 0 until
     * setComplete is called.
     */
    int complete;
    private String message = null;

    /**
     * Call setComplete first: build copies and checks nothing itself and passes this object as it
     * stands to the ApiResult constructor.
     */
    public final ApiResult build() {
        return new ApiResult(this);
    }

    /**
     * It returns this so calls can be chained. No range check is made on the value.
     */
    public final PolicyViews setComplete(int complete) {
        this.complete = complete;
        return this;
    }

    /** エラー用View */
    public static View createErrorView(Context context) {
        // The root has a fixed size of 320 x 548 dp instead of matching its parent, so the panel
        // keeps that size on any screen; each dp value is passed through CoudecApiRequest.dpToPx
        // with the context.
        final RelativeLayout container = new RelativeLayout(context);
        final RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                CoudecApiRequest.dpToPx(320f, context), CoudecApiRequest.dpToPx(548f, context));
        container.setLayoutParams(rp);

        // エラーメッセージ
        final RelativeLayout messageBox = new RelativeLayout(context);
        messageBox.setPadding(0, 0, 0, CoudecApiRequest.dpToPx(20f, context));
        messageBox.setBackgroundColor(Color.BLACK);
        // The black box is 100 dp tall and fills the width minus a 6 dp margin on every side, so
        // it is 308 dp wide inside the 320 dp root; the 20 dp bottom padding leaves an 80 dp tall
        // area for centring the message.
        final RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, CoudecApiRequest.dpToPx(100f, context));
        final int marginPx = CoudecApiRequest.dpToPx(6f, context);
        mp.setMargins(marginPx, marginPx, marginPx, marginPx);
        messageBox.setLayoutParams(mp);

        TextView errText = new TextView(context);
        errText.setText("通信に失敗しました。");
        errText.setTextColor(Color.WHITE);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // CENTER_IN_PARENT centres the text both ways inside the box's padded content area.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        errText.setLayoutParams(lp);
        messageBox.addView(errText);

        // The box is added before the close image, and RelativeLayout draws later children on top,
        // so the image covers the box where the two overlap near the top-left corner, a 19 x 19 dp
        // region.
        container.addView(messageBox);

        // 閉じるボタン
        ImageView btn = new ImageView(context);
        // getIdentifier returns 0 when the app's package has no drawable with this name, and
        // getDrawable then throws Resources.NotFoundException, so the resource must ship with the
        // app.
        int identifier = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_btn_close",
                "drawable", context.getPackageName());
        Drawable drawable = context.getResources().getDrawable(identifier);
        btn.setImageDrawable(drawable);
        // This is the same id as the back label in createPolicyView; nothing in this method refers
        // to it.
        btn.setId(3942);

        RelativeLayout.LayoutParams loginButtonLayoutParams = new RelativeLayout.LayoutParams(
                CoudecApiRequest.dpToPx(25f, context),
                CoudecApiRequest.dpToPx(25f, context));
        // The image is pinned to the root's top-left corner at 25 x 25 dp, with no margin.
        loginButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        loginButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        btn.setLayoutParams(loginButtonLayoutParams);

        container.addView(btn);

        return container;
    }

    /**
     * Fills its parent and returns a root that holds a back label and, below it, a scroll view
     * with the policy text; no click listener is set on the label here.
     */
    public static View createPolicyView(Context context) {
        // コンテナ
        final RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        final TextView backBtn = new TextView(context);
        // The scroll view's BELOW rule needs this id. RelativeLayout resolves that rule among
        // siblings at layout time, so if no sibling carries 3942, the scroll view starts at the
        // top and covers the label.
        backBtn.setId(3942);
        backBtn.setTextColor(Color.rgb(0, 189, 251));
        backBtn.setText("戻る");
        final RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        bp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Margins of 8 dp on the left, top and bottom make the label take its text height plus 16
        // dp, so the scroll area begins 8 dp below the text.
        bp.setMargins(CoudecApiRequest.dpToPx(8f, context), CoudecApiRequest.dpToPx(8f, context), 0, CoudecApiRequest.dpToPx(8f, context));
        backBtn.setLayoutParams(bp);
        container.addView(backBtn);

        final ScrollView svWrapper = new ScrollView(context);
        // Only the vertical bar is enabled because the text wraps to the available width and does
        // not run sideways.
        svWrapper.setVerticalScrollBarEnabled(true);
        svWrapper.setHorizontalScrollBarEnabled(false);
        final RelativeLayout.LayoutParams wp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wp.addRule(RelativeLayout.BELOW, 3942);
        svWrapper.setLayoutParams(wp);

        TextView textView = new TextView(context);
        // The text is white, and no background is set anywhere in this tree.
        textView.setTextColor(Color.WHITE);

        // The whole policy is a single literal, with \n giving the line and paragraph breaks;
        // nothing is loaded from resources, so changing the wording means editing this string.
        final String text = "個人情報保護方針\n" +
                "平成25年7月1日 制定\n" +
                "株式会社サンプル\n" +
                "代表取締役社長 山田 太郎\n" +
                "\n" +
                "株式会社サンプル（以下、「当社」といいます）は､イ" +
                "ンターネット広告に関する企画および制作等、広告事業を中心に事業を展開している法人で" +
                "す。当社は、お客様のプライバシーを尊重し、個人情報を大切に保護することを企業の重要" +
                "な社会的使命と認識し、個人情報保護方針を以下の通り定め、個人情報保護マネジメントシ" +
                "ステムの継続的改善に全社を挙げて取り組むことを宣言いたします。\n" +
                "\n" +
                "1. 当社は、お客様から個人情報をお預かりするにあたり、適切な個人情報の取得・利用" +
                "および提供を行います。また、特定された利用目的の達成に必要な範囲を超えた個人情報の" +
                "取り扱いは行いません。\n" +
                "2. 当社は、個人情報の取り扱いに関する法令、国が定める指針その他の規範を遵守いた" +
                "します。\n" +
                "3. 当社は、必要かつ適切なセキュリティ対策を講じることにより、当社の取り扱う個人" +
                "情報の漏えい、滅失またはき損の防止および是正に努めます。\n" +
                "4. 当社は、個人情報の取り扱いおよび当社の個人情報保護マネジメントシステムに関し" +
                "て、ご本人からの苦情および相談を受け付け、適切な対応を行います。\n" +
                "5. 当社は、個人情報保護マネジメントシステムを策定し、継続的改善に努めます。\n" +
                "\n" +
                "個人情報の取り扱いについて\n" +
                "\n" +
                "株式会社サンプル（以下「当社」といいます）は、当社がお預かりする個人" +
                "情報の管理に細心の注意を払うものとします。\n" +
                "\n" +
                "1. 個人情報の利用目的\n" +
                "当社で取得する個人情報は、以下の目的のために利用いたします。\n" +
                "(1)ご本人より直接書面(*1)によって取得する場合\n" +
                "\n" +
                "当社のサービスをご利用いただく皆様に関する個人情報\n" +
                "　1. サービスのご提供およびご案内のため\n" +
                "　2. サービスのご利用料金をご請求するため\n" +
                "　3. サービスおよび広告配信をカスタマイズするため\n" +
                "　4. ご本人へのご連絡のため\n" +
                "　5. サービスの改善や新サービスの開発等に役立てるため\n" +
                "　6. 利用規約に違反する態様でのご利用を防止するため\n" +
                "　7. 個人を識別できない形式に加工した統計データを作成するため\n" +
                "\n" +
                "お取引先の皆様に関する個人情報\n" +
                "　1. 業務上必要なご連絡、契約の履行、商談等のため\n" +
                "　2. 取引先情報の管理のため\n" +
                "\n" +
                "お問い合わせをいただく皆様に関する個人情報\n" +
                "　1. お問い合わせ対応のため\n" +
                "\n" +
                "当社の採用選考にご応募いただく皆様に関する個人情報\n" +
                "　1. 採用応募者への情報提供、連絡、通知のため\n" +
                "　2. 採用選考の合否判定のため\n" +
                "\n" +
                "*1. 書面とは、電子的方式、磁気的方式など人の知覚によっては認識できない方式で作ら" +
                "れる記録（ウェブサイトや電子メール）を含みます。\n" +
                "(2)個人情報を(1)以外の方法によって取得する場合\n" +
                "\n" +
                "委託を受けた個人情報\n" +
                "・ 委託業務遂行のため\n" +
                "\n" +
                "その他、上記以外の個人情報の利用目的に関しましては、7.お問い合わせ先までお問い" +
                "合わせください。\n" +
                "\n" +
                "2. 個人情報の委託\n" +
                "\n" +
                "当社は、利用目的の達成に必要な範囲内において、取得した個人情報の取り扱いの全部また" +
                "は一部を委託する場合があります。その場合には、個人情報の委託に係わる基本契約等の必要" +
                "な契約を締結し、委託先への必要かつ適切な監督を行います。\n" +
                "\n" +
                "3. 個人情報の第三者への提供\n" +
                "\n" +
                "当社は、振込手続きを行うために、口座情報を金融機関に提供することがあります。その他" +
                "、個人情報を第三者へ提供する場合には、提供先・提供内容を特定し、ご本人の事前の同意" +
                "を得ることといたします。ただし、以下の場合はこの限りではありません。\n" +
                "\n" +
                "　1. 法令に基づく場合\n" +
                "　2. 人の生命、身体または財産の保護のために必要がある場合であって、ご本人の同意を得" +
                "ることが困難であるとき\n" +
                "　3. 公衆衛生の向上または児童の健全な育成の推進のために特に必要がある場合であって" +
                "、ご本人の同意を得ることが困難であるとき\n" +
                "　4. 国の機関もしくは地方公共団体またはその委託を受けた者が法令の定める事務を遂行す" +
                "ることに対して協力する必要がある場合であって、ご本人の同意を得ることにより当該事務" +
                "の遂行に支障を及ぼすおそれがあるとき\n" +
                "\n" +
                "4. 個人情報の開示等の手続き\n" +
                "\n" +
                "当社は、ご本人より当該本人の個人情報の利用目的の通知、開示、内容の訂正、追加または" +
                "削除、利用の停止、消去および第三者提供の停止（以下「開示等」といいます）のお申し出" +
                "に対して、遅滞なく応じます。ただし、以下の場合は、その全部また一部を開示しない場" +
                "合があります。\n" +
                "\n" +
                "　1. ご本人または第三者の生命、身体、財産その他の権利利益を害する恐れがある場合\n" +
                "　2. 当社の業務に著しい支障を及ぼす恐れのある場合\n" +
                "　3. その他法令に違反する場合\n" +
                "\n" +
                "開示等のお申し出の具体的な手続きにつきましては、7.お問い合わせ先までお問い" +
                "合わせください。\n" +
                "\n" +
                "5. 属性情報や行動履歴等の取得・利用\n" +
                "\n" +
                "当社は、提供しているサービスや広告の内容をよりご本人に適したものとするために、以下" +
                "を例とする個人を識別できない情報を取得し、利用することがあります。また、同様の目的" +
                "で広告主や情報提供元、サービス提供元などに提供する場合があります。\n" +
                "\n" +
                "● クッキーやアクセスしたURL、コンテンツ、参照順などの行動履歴\n" +
                "● 性別、職業、年齢などの属性情報\n" +
                "\n" +
                "6. 改定について\n" +
                "\n" +
                "当社は、本「個人情報の取り扱いについて」の全部または一部を改定することがあります。" +
                "重要な変更がある場合には、サイト上でお知らせします。\n" +
                "\n" +
                "7. お問い合わせ先\n" +
                "個人情報に関するお問い合わせ先および苦情・相談に関するお申し出先\n" +
                "\n" +
                "【メールの場合】 form@sample.example　株式会社サンプル　個人情報保護管理者宛\n" +
                "【郵送の場合】 〒000-0000 架空県架空市1-2-3　サンプルビル7F 株式会社サンプル　個人情報保護管理者宛\n";
        textView.setText(text);

        // WRAP_CONTENT lets the text grow taller than the screen, and that overflow is what the
        // ScrollView scrolls.
        final RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(textLP);

        // A ScrollView accepts only one direct child, so more content must go inside a single
        // wrapper view; a second addView throws IllegalStateException.
        svWrapper.addView(textView);
        container.addView(svWrapper);

        return container;
    }
}
