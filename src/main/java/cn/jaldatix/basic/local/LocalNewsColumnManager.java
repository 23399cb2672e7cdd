/*
 * Stores the news columns as a JSON array of id and name objects in the client preferences. Reset
 * rebuilds that array from AppStaticConfig.DefaultNewsColumn with ids counting from 1.
 * ReadNewsColumns parses the stored array and calls Reset when its length differs from the
 * defaults or when nothing could be parsed.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.basic.bean.NewsColumn;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNewsColumnManager {
	public static void SaveNewsColumnsJSON(String json){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_NewsColumn,json,
				0);
	}
	
	
	/**
	 * Overwrites any stored columns with the defaults.
	 */
	public static void initNewsColumsConfig(){
		Reset();
	}
	
		public static ArrayList<NewsColumn> ReadNewsColumns(){
			ArrayList<NewsColumn> cs = new ArrayList<NewsColumn>();
			SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		    String c = spm.getString(AppStaticConfig.SharePreferences_Client_NewsColumn);
			try {
				JSONArray ja = new JSONArray(c);
				int len = ja.length();
				if(len!=AppStaticConfig.DefaultNewsColumn.length)
					Reset();
				for(int i=0;i<ja.length();i++){
					JSONObject ji = ja.getJSONObject(i);
					NewsColumn nc = new NewsColumn();
					// getInt and getString throw when a key is missing; the catch keeps the
					// columns parsed before that entry.
					nc.setId(ji.getInt("id"));
					nc.setName(ji.getString("name"));
					cs.add(nc);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reached when nothing is stored, the JSON is bad or the array is empty; the second
			// read finds the stored defaults, which needs DefaultNewsColumn to have at least one
			// entry.
			if(cs.size()==0){
				Reset();
				cs = ReadNewsColumns();
			}
			return cs;
		}
		
		public static void Reset(){
			JSONArray ja = new JSONArray();
			try{
				for(int i=0;i<AppStaticConfig.DefaultNewsColumn.length;i++){
					JSONObject j= new JSONObject();
					// Ids count from 1; for example, defaults {"A","B"} give
					// [{"id":1,"name":"A"},{"id":2,"name":"B"}].
					j.put("id", i+1);
					j.put("name", AppStaticConfig.DefaultNewsColumn[i]);
					ja.put(j);
				}
				String json = ja.toString();
				SaveNewsColumnsJSON(json);
			}catch (JSONException e) {
			    e.printStackTrace();
		   }
	    }
}
