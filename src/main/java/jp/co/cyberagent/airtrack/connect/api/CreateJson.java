package jp.co.cyberagent.airtrack.connect.api;

import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;
import jp.co.cyberagent.airtrack.utility.LogUtility;

import org.json.JSONException;
import org.json.JSONObject;

//============================================================
// CreateJson
//============================================================
public class CreateJson {
	public CreateJson() {

	}

	///--- 作成 ---
	public JSONObject createJson(UserLocationEntity ulParam) {
		// One flat object per location, keyed by ApiConstants names. Accuracy and provider are not
		// included.
		JSONObject jsonOneData = new JSONObject();
		try {
			jsonOneData.put(
				ApiConstants.ACTION, ulParam.getAction()
			);
			jsonOneData.put(
				ApiConstants.APPID, ulParam.getAppid()
			);
			jsonOneData.put(
				ApiConstants.DEVICE_ID, ulParam.getDeviceId()
			);
			jsonOneData.put(
				ApiConstants.IDENTIFY, ulParam.getIdentify()
			);
			jsonOneData.put(
				ApiConstants.MODEL, ulParam.getModel()
			);
			jsonOneData.put(
				ApiConstants.SYSNAME, ulParam.getSysname()
			);
			jsonOneData.put(
				ApiConstants.SYSVER, ulParam.getSysver()
			);
			jsonOneData.put(
				ApiConstants.LATITUDE, ulParam.getLatitude()
			);
			jsonOneData.put(
				ApiConstants.LONGITUDE, ulParam.getLongitude()
			);
			jsonOneData.put(
				ApiConstants.APPVER, ulParam.getAppver()
			);
			jsonOneData.put(
				ApiConstants.OPTOUT, ulParam.getOptOut()
			);
		}
		catch (JSONException e) {
			// On a JSONException the object is returned as built so far, so later fields may be
			// missing.
			LogUtility.debug("");
		}
		return jsonOneData;
	}
}
//============================================================
