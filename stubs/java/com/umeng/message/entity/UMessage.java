// Stand-in for com.umeng.message.entity.UMessage (push SDK): one push message, read from its JSON body
// ("title", "text" and the app's own key/value pairs in "extra").
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	public String title;
	public String text;
	/** 应用自定义的键值对 */
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject body) throws JSONException {
		title = body.optString("title");
		text = body.optString("text");
		JSONObject e = body.optJSONObject("extra");
		if (e != null) {
			for (Iterator<String> it = e.keys(); it.hasNext();) {
				String k = it.next();
				extra.put(k, e.getString(k));
			}
		}
	}
}
