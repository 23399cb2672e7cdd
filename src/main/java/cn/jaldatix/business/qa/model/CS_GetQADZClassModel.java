/*
 * Loads the classification list by posting parameters from CreateJsonParams(null) to the QADZClass
 * URL. HandlerData maps each array element to a QADZClassification holding its id and name.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;

import org.json.JSONArray;
import org.json.JSONObject;

public class CS_GetQADZClassModel extends AQADZClassDataModelImpl <QADZClassification>{
	public CS_GetQADZClassModel(Context context) {
		super(context);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.QADZClass.getUrl();
	}

	@Override
	public String currPostData() throws Exception {
		return NetAPIManager.CreateJsonParams(null);
	}

	@Override
	public ListData<QADZClassification> HandlerData(JSONArray ja) throws Exception {
		ListData<QADZClassification> list = new ListData<QADZClassification>();
		int len = ja.length();
		for(int i=0;i<len;i++){
			// A missing id or name key yields 0 or an empty string rather than throwing.
			JSONObject jo = ja.optJSONObject(i);
			QADZClassification qc = new QADZClassification();
			qc.setId(jo.optLong("id"));
			qc.setName(jo.optString("name"));
			list.add(qc);
		}
		return list;
	}

}
