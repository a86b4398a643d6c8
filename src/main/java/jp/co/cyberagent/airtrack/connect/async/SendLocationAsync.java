package jp.co.cyberagent.airtrack.connect.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.cyberagent.airtrack.connect.api.ApiConstants;
import jp.co.cyberagent.airtrack.connect.api.SendLocation;
import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;
import jp.co.cyberagent.airtrack.utility.LogUtility;

import net.melbeza.android.Config;

//============================================================
// SendLocationAsync
//============================================================
public class SendLocationAsync extends AsyncTask<Object, Integer, Integer> {
	//=== Dat ===
	private UserLocationEntity mLocation;
	private Context mContext;

	//=== Constructor ===
	//--- Instance ---
	public SendLocationAsync(Context argContext, UserLocationEntity argLocation) {
		mContext = argContext;
		mLocation = argLocation;
	}

	//=== Method ===
	//--- UI Event ---
	@Override
	protected void onPreExecute() {
	}

	//--- New Thread ---
	@Override
	protected Integer doInBackground(Object... params) {
		int mCnt = 0;
		int mFailCount = 0;
		int mResponseCode = 0;

		//--- 60秒以内の送信を抑える ---
		if (isSendLimited() == false) {
			//--- 送信 ---
			for (mCnt = 0; mCnt < ApiConstants.NUMBER_OF_RETRIES; mCnt++) {
				try {
					// A non-201 response is returned at once and is not retried.
					return SendLocation.sendLocation(mLocation);
				} catch (Exception e) {
					mFailCount++;
				}
			}
		}else{
			return ApiConstants.COMMUNICATION_LIMIT;
		}

		if (mFailCount <= ApiConstants.NUMBER_OF_RETRIES) {
			return 0;
		} else {
			// send failed.
			return mResponseCode;
		}
	}

	public boolean isSendLimited(){
		Config.initialize(mContext);
		long mNowTime = System.currentTimeMillis() / 1000;
		// sendTime holds milliseconds. Both sides are compared in seconds, and 0 means no success
		// recorded. Example: stored 1,000,000 ms and now 1,050 s gives 50 s, so the send is held
		// back.
		long mMyLocationSend = Config.getLong("sendTime");
		//前回から60秒より短い時間の場合
		if (mMyLocationSend / 1000 != 0
				&& (mNowTime - (mMyLocationSend / 1000)) <= 60) {
			return true;
		}else{
			return false;
		}
	}

	//--- UI Event ---
	@Override
	protected void onPostExecute(Integer result) {
		switch(result){
		case ApiConstants.COMMUNICATION_LIMIT:
			LogUtility.debug("connect Limit # SendLocationAsync ");
			break;
		case ApiConstants.SEND_SUCCESS:
			// Only a 201 updates sendTime, so a failed send does not start the 60-second window.
			Config.set("sendTime",
					System.currentTimeMillis());
			LogUtility.debug("Success To send # SendLocationAsync " + mLocation.toString());
			break;
		default:
			LogUtility.error("Failed To send # SendLocationAsync " + mLocation.toString());
		}
	}
}
//============================================================
