/*
 * Base list adapter that keeps the row layout id, an inflater and its own reference to the data
 * list given to ArrayAdapter. It also offers a display fallback for missing values and a helper
 * that sends the user to registration or login, depending on whether a local user is stored.
 */
package cn.jaldatix.basic.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.business.user.Activity_User_Login;
import cn.jaldatix.business.user.Activity_User_Register;

import com.allelor.framework.entity.ListData;

import java.util.HashMap;

public abstract class ListViewDataAdapter <T> extends android.widget.ArrayAdapter<T>{

	public int resource;
	public Context context;
	public LayoutInflater inf;
	private ListData<T> DataList;
	
	public ListViewDataAdapter(Context context,int resource, ListData<T> DataList) {
		super(context, resource, DataList);
		this.resource = resource;
		this.context = context;
		inf = LayoutInflater.from(getContext());
		// setDataList changes only this field, not the list handed to the ArrayAdapter
		// constructor.
		setDataList(DataList);
	}

	public ListData<T> getDataList() {
		return DataList;
	}

	public void setDataList(ListData<T> dataList) {
		DataList = dataList;
	}
	
	public String getDataValue(Object v){
		// Both null and the empty string become "未知"; any other value uses toString, so the
		// Integer 0 gives "0".
		return (v==null||"".equals(v)?"未知":v.toString());
	}
	
	    public void navToLogin(Context context){
	        User u = LocalUserManager.getCurrLoginedUser();
	        // With no stored user the register screen opens with no extras; otherwise the login
	        // screen gets the user under the key INTENT_NAME_USERINFO_DATA.
	        if(u == null){
	        new NavClickListener(context,
				Activity_User_Register.class ,
				null).NavTo();
	        }else{
	        	HashMap<String,Object> p = new HashMap<String,Object>();
	             p.put("INTENT_NAME_USERINFO_DATA", u);
		    new NavClickListener(context,
				Activity_User_Login.class ,
				p).NavTo();
	        }
	    }
	    
	    
	    
}
