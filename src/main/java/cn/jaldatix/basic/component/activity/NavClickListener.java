/*
 * Starts an activity from a view click or a list-item click. The constructor stores the context,
 * the target class and an optional extras map. Both listener methods build an Intent for the
 * class, copy each extra into it and start it from the context.
 */
package cn.jaldatix.basic.component.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * 带导航的点击事件
 *
 */
public class NavClickListener implements View.OnClickListener,AdapterView.OnItemClickListener {

    Class<?> cls;
    HashMap<String,Object> params;
    Context context;
    public NavClickListener(Context context,Class<?> cls,HashMap<String,Object> params){
        this.cls=cls;
        this.params=params;
        this.context=context;
    }
    @Override
    public void onClick(View v) {
        NavTo();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        NavTo();
    }

    public void NavTo()
    {
       NavTo(null);
    }

    /**
     * Starts a prebuilt intent. When the context is not an ApplicationInitUIBaseActivity, the cast
     * throws and the plain context call is used instead.
     */
    public void NavTo(Intent intent,boolean isCastAppBaseActivity)
    {
        if(isCastAppBaseActivity)
        {
            try {
               ((ApplicationInitUIBaseActivity) context).startActivity(intent);
            }catch (Exception e)
            {
                context.startActivity(intent);
            }
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * A null flag adds no flags. Every extra value must be Serializable, because any other type
     * throws ClassCastException outside the try.
     */
    public void NavTo(Integer flag)
    {
        Intent intent=new Intent(context,cls);
        if(flag!=null)
        {
            intent.addFlags(flag);
        }

        if(params!=null)
        {
            Set<Map.Entry<String,Object>> entryset = params.entrySet();
            for(Iterator<Map.Entry<String,Object>> iter = entryset.iterator();iter.hasNext();){
                Map.Entry<String,Object> entry = iter.next();
                String key=entry.getKey();
                Serializable val  = (Serializable) entry.getValue();
                intent.putExtra(key, val);
            }

        }
        try{
            ((ApplicationInitUIBaseActivity) context).startActivity(intent);
        }catch (Exception e){
            context.startActivity(intent);
        }
    }
}
