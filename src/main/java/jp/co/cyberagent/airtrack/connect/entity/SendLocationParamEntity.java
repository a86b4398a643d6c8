package jp.co.cyberagent.airtrack.connect.entity;

//============================================================
// SendLocationParamEntity
//============================================================
public class SendLocationParamEntity {
	//=== Dat ===
	private String locationJson;

	//=== Accesser/Mutator ===
	//--- 取得 ---
	public String getLocationJson() {
		// Plain holder for a location JSON string. No parsing or checks are done here.
		return locationJson;
	}

	//--- 設定 ---
	public void setLocationJson(String locationJson) {
		this.locationJson = locationJson;
	}
}
//============================================================
