/*
 * Turns a link that begins with djnews, in any letter case, into a navigation holder whose type
 * decides its payload. Types 1 and 3 carry an id and ctype read from a JSON args parameter, and
 * type 3 also reads an optional allow_comment flag. Type 2 keeps args as an external address. Any
 * failure while parsing gives null instead of an exception, so callers only need a null check.
 */
package cn.jaldatix.basic.bean;

import android.net.Uri;

import cn.jaldatix.OtherTools;

import com.allelor.framework.utils.others.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * WebviewpPUT 页签数据载体
 * 
 */
public class WVPNavData implements Serializable {
	// 页签标识
	public static String FLAG_HEADER = "djnews";
	public static String FLAG_TYPE = "type";//跳转类型 1为内部跳转，2为外部h5
	public static String FLAG_ARGS = "args";
	public static String FLAG_ARGS_ID = "id";//跳转参数id
	public static String FLAG_ARGS_CTYPE = "ctype";
	public static String FLAG_ARGS_ALLOWCOMMENT = "allow_comment";
	
	public static final int TYPE_NAV = 1;// 内页跳转
	public static final int TYPE_H5 = 2;// 外链h5
	public static final int TYPE_COMMENTS=3;//回复列表

	// 1为内部跳转，2为外部h5
	private int type = TYPE_NAV;

	/**
	 * Filled only for types 1 and 3; stays null for type 2 or any other type.
	 */
	private WVPNavDataJson wvp_json;

	/**
	 * Set only for type 2; otherwise it stays empty.
	 */
	private String external_url = "";

	public String getExternal_url() {
		return external_url;
	}

	public void setExternal_url(String external_url) {
		this.external_url = external_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public WVPNavDataJson getWvp_json() {
		return wvp_json;
	}

	public void setWvp_json(WVPNavDataJson wvp_json) {
		this.wvp_json = wvp_json;
	}

	/**
	 * 解析页签链接，解析失败返回null
	 * 
	 * @param url
	 */
	public static WVPNavData getWVPNavData(String url) {
		try {
			// A null url throws here, and the catch below turns that into a null result. Query
			// names are then matched without regard to case; only the JSON args of types 1 and 3
			// are lowercased, so an external address keeps its case.
			String temp = url.toLowerCase();
			if (!OtherTools.isNullOrEmpty(temp) && temp.startsWith(FLAG_HEADER)) {
				WVPNavData data = new WVPNavData();
				Uri url_data = Uri.parse(url);
				// Each lookup returns null when the parameter is absent.
				String type = getQueryParameterIgnoreCase(url_data, FLAG_TYPE);
				String args = getQueryParameterIgnoreCase(url_data, FLAG_ARGS);
				// A missing type reaches parseInt as null and throws, which ends in the null
				// result. A number other than 1, 2 or 3 is kept as the type, and the holder is
				// returned with no payload.
				int typeadd = Integer.parseInt(type);
				data.setType(Integer.parseInt(type));
				// 如果是内部跳转
				if (typeadd == 1) {
					data.setType(Integer.parseInt(type));
					// Lowercasing the whole args text lets the lowercase key constants match, but
					// it lowercases the values too: {"ID":"12","CType":"News"} gives id 12 and
					// ctype news.
					JSONObject json = new JSONObject(args.toLowerCase());
					String args_id = json.optString(FLAG_ARGS_ID);
					String args_ctype = json.optString(FLAG_ARGS_CTYPE);
					WVPNavDataJson wj = new WVPNavDataJson();
					wj.setCtype(args_ctype);
					// optString gives an empty string for a missing id, which parseLong rejects,
					// so the whole link fails to parse without an id.
					wj.setId(Long.parseLong(args_id));
					data.setWvp_json(wj);
				} else if (typeadd == 2) {
					data.setExternal_url(args);
				} else if (typeadd == 3) {
					data.setType(Integer.parseInt(type));
					JSONObject json = new JSONObject(args.toLowerCase());
					String args_id = json.optString(FLAG_ARGS_ID);
					String args_ctype = json.optString(FLAG_ARGS_CTYPE);
					WVPNavDataJson wj = new WVPNavDataJson();
					wj.setCtype(args_ctype);
					wj.setId(Long.parseLong(args_id));
					String allowComment = json.optString(FLAG_ARGS_ALLOWCOMMENT);
					if(!OtherTools.isNullOrEmpty(allowComment,"null")){
						// parseBoolean is true only for the text true, in any case; any other
						// present value sets false.
						wj.setAllow_comment(Boolean.parseBoolean(allowComment));
					}
					data.setWvp_json(wj);
				}
				return data;
			} else {
				LogUtils.d(">>>>>>>>>>>>>>>>>>>>>解析失败2");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(">>>>>>>>>>>>>>>>>>>>>解析失败功");
			return null;
		}
	}

	/**
	 * Returns the value of the first query name that equals the given name ignoring case, or null
	 * when none matches.
	 */
	private static String getQueryParameterIgnoreCase(Uri uri, String name) {
		for (String key : uri.getQueryParameterNames()) {
			if (key.equalsIgnoreCase(name)) {
				return uri.getQueryParameter(key);
			}
		}
		return null;
	}
}
