package jp.co.mitenex.photograd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.partytrack.sdk.Track;

import jp.co.cyberagent.airtrack.MidaVex;
import jp.co.mibero.android.util.LogUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.constants.Common;

public class SplashActivity extends Activity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// トラッキング開始
		MidaVex midavex = new MidaVex();
		midavex.startMidaVex(this);
		Log.d("MidaVex", "StartMidaVex");
		LogUtil.d("MidaVex StartMidaVex");

		// スプラッシュ
		// 縦横比を維持、かつ、画面に合わせてリサイズしたい。
		ImageView splash = new ImageView(this);
		splash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// CENTER_CROP scales the image until it fills both width and height, keeping its aspect
		// ratio, and crops whatever overflows on the longer side.
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setImageResource(R.drawable.splash);
		setContentView(splash);

		// PartyTrack
		Track.start(getApplicationContext(), Common.PT_APP_ID,
				Common.PT_APP_KEY);

		// 表示時間はとりあえず1.5秒とする
		handler = new Handler();
		// After 1500 ms HomeActivity is started, unless Back has destroyed the splash by then.
		// finish() removes the splash from the back stack, so Back from home does not return here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
