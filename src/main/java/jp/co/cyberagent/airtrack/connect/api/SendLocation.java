package jp.co.cyberagent.airtrack.connect.api;

import android.net.Uri;
import android.util.Log;

import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;
import jp.co.cyberagent.airtrack.utility.LogUtility;

import net.melbeza.android.HashMapEX;
import net.melbeza.android.Logger;
import net.melbeza.android.net.NetUtil;

import org.json.JSONObject;

//============================================================
// SendLocation
//============================================================
public class SendLocation {
	//=== Method ===
	//Post UserLocationEntity
	public static int sendLocation(UserLocationEntity argLocation){
		// Returns the raw HTTP status. Exceptions are not caught here; SendLocationAsync counts
		// them as failed attempts.
		return postLocation(argLocation);
	}
	//--- 取得 ---
	private static int postLocation(UserLocationEntity argLocation) {
		Uri.Builder uri;
		uri = new Uri.Builder();
		uri.scheme(
			ApiConstants.getScheme()
		);
		// encodedAuthority takes the host as given, with no escaping.
		uri.encodedAuthority(
			ApiConstants.getDomain()
		);
		uri.path(
			ApiConstants.API + "/" + ApiConstants.UL
		);

		CreateJson mCreateJson = new CreateJson();
		JSONObject jsonOneData = mCreateJson.createJson(
			argLocation
		);
		HashMapEX param = new HashMapEX();
		{
			// The body is the JSON text of this one entity.
			param.setJSON(
				jsonOneData.toString()
			);
		}
		HashMapEX reqheader = new HashMapEX();
		{
			reqheader.set("Content-Type", "application/json");
			reqheader.set("Accept-Version", "v1");
		}

		NetUtil mNetUtil = new NetUtil();
		{
			mNetUtil.setMultipart(true);
			mNetUtil.setRequestHeader(reqheader);
			mNetUtil.setParam(param);
			mNetUtil.postString(
				uri.toString()
			);
		}
		// Any code other than 201 logs the whole JSON body at error level.
		switch(mNetUtil.getResponseCode()){
		case ApiConstants.SEND_SUCCESS:
			break;
		default:
			Logger.setLevel(Log.WARN);
			LogUtility.error("ERROR send Json #" + jsonOneData.toString());
		}

		return mNetUtil.getResponseCode();
	}
}
//============================================================
