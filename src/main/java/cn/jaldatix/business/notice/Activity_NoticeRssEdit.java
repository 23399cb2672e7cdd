/*
 * Lets the user build or edit a notice subscription by picking a three-level area and choosing
 * classes from grouped lists, then submitting it to the server. Setup reads an optional existing
 * subscription from the intent, then loadAvalibleData starts a waiting thread and two server
 * requests; each request callback stores its response in a latch slot and counts down. Once both
 * responses are in, the thread posts them to the main-thread handler, which fills the list adapter
 * and the area picker. Class choices are made in a multi-choice dialog against temporary copies
 * that the confirm button commits and the cancel button discards.
 */
package cn.jaldatix.business.notice;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeArea;
import cn.jaldatix.basic.bean.GZNoticeClass;
import cn.jaldatix.basic.bean.GZNoticeRssItemData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.CountDownLatchPlus;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_NoticeRssEdit extends ApplicationWithBaseLogicActivity 
{
	@ConfigureView(id=R.id.listview ) 
	ListView listView;
	
	@ConfigureView(id=R.id.swipeRefreshLayout)  
	SwipeRefreshLayoutPlus swipeRefreshLayout;
	
	
	/**
	 * Service objects are recreated on every request, so each field holds only the most recent
	 * one.
	 */
	CS_GetRssAddressList ca;
	CS_GetRssClassList cc;
	CS_ManageNoticeRss cmr;
	/**
	 * Created in init but given its data only after both loads succeed, so opening it earlier
	 * shows an empty picker.
	 */
	OptionsPopupWindow addressOptions;		//选项选择器 
	NoticeRssClassListAdapter adapter;
	
	/**
	 * Count of two: slot 0 receives the address response and slot 1 the class response; a new
	 * latch replaces the old one on every load.
	 */
	CountDownLatchPlus<HttpResponseData> latch;
	private Thread dispatcher;
	/**
	 * Set on the main thread from the dispatcher's message, only when both loads succeed, and
	 * read only on the main thread.
	 */
	private HttpResponseData<String, HashMap<String, Object>> rd_0;
	/**
	 * Holds the class groups; chooseDialog reads group pos and its children from it.
	 */
	private HttpResponseData<String,ListData<GZNoticeClass>>  rd_1;
	
	View header,notice_content_edit_address;
	TextView notice_content_edit_address_tv;
	
	/**
	 * Default title, kept when the intent carries no non-empty title.
	 */
	String title="添加订阅";
	
	Intent intent;
	
	/**
	 * True when an existing subscription came in through the intent; it chooses PutNoticeRss over
	 * PostNoticeRss on submit.
	 */
	boolean isFromUpdate = false;
	GZNoticeRssItemData myRssItemData;
	/**
	 * Kept parallel to myRssItemData.getClasses(): entry i here is the id of class i there, which
	 * lets the dialog remove by one index in both.
	 */
	private ListData<Integer> selectedClassId=new ListData<Integer>();  
	
	//临时值
	GZNoticeRssItemData temp_myRssItemData;
	/**
	 * Working copies that the multi-choice dialog edits until it is confirmed or cancelled.
	 */
	private ListData<Integer> temp_selectedClassId = new ListData<Integer>();  
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The dispatcher packs the address response first and the class response second.
			HttpResponseData[] res = (HttpResponseData[]) msg.obj;
			HttpResponseData<String, HashMap<String, Object>> r0 = res[0];
			HttpResponseData<String, ListData<GZNoticeClass>> r1 = res[1];
			new Handler().post(new Runnable()
			{
				@Override
				public void run() 
				{
					swipeRefreshLayout.setRefreshing(false);
				}
			});
			
			boolean isErr_0 = false,isErr_1=false;
			if(r0.getTaskState()!=ResultState.STATE_TASK_SUCCESS)
				isErr_0 = true;
			if(r1.getTaskState()!=ResultState.STATE_TASK_SUCCESS)
				isErr_1 = true;
			
			String err="";
			if(isErr_0)
				err += r0.getDetailedState().getDes();
			// The second description is appended only when its detailed state differs from the
			// first, so a failure both requests share is shown once.
			if(isErr_1&&r1.getDetailedState()!=r0.getDetailedState())
				err += "\n"+r1.getDetailedState().getDes();
			
		    if(isErr_1 ||isErr_0)
			{//失败
		    	// The error dialog is shown only while this activity is in front; either way the
		    	// lists keep their previous contents.
		    	if(Activity_NoticeRssEdit.this == AppMaster.getAppManager().currentActivity())
		    	{
		    		NewSweetDialogInstance();DialogWinPro.ShowOrSetSingleButtonSweetDialog(
		    				sd_waitBar, 1, "加载区域数据失败", err);
				}
		    	return;
			}
		    // Responses are stored only when both succeeded, so rd_0 and rd_1 are always from the
		    // same successful load.
		    rd_0 = r0;
		    rd_1 = r1;
			
		    
		    //适配器
		    adapter.getDataList().clear();
		    adapter.getDataList().addAll(rd_1.getModelRes());
		    adapter.notifyDataSetChanged();
		    
			
		  //地址选择器
			HashMap<String, Object> data_address = rd_0.getModelRes();
			
			// Three parallel lists: a_0 holds level-one names, a_1[i] the level-two names under i,
			// and a_2[i][j] the level-three names under j.
			final ListData<String> a_0= (ListData<String>) data_address.get("areasData_0");
			final ListData<ArrayList<String>> a_1= (ListData<ArrayList<String>>) data_address.get("areasData_1");
			final ListData<ArrayList<ArrayList<String>>> a_2= (ListData<ArrayList<ArrayList<String>>>) data_address.get("areasData_2");
					
		    addressOptions.setPicker(a_0, a_1, a_2,true); //三级选择器
		    addressOptions.setLabels("", "", "");
		    
		  //设置选择的三级单位 
		    addressOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() 
		    {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) 
				{//返回的分别是三个级别的选中位置
					// For selection (1,0,2) the text is a_0[1], a_1[1][0] and a_2[1][0][2] joined
					// by dashes, and the area object comes from the same indices in the areasData
					// tree.
					String tx = a_0.get(options1)   
							+ "-" + a_1.get(options1).get(option2)
							+  "-" + a_2.get(options1).get(option2).get(options3);
					notice_content_edit_address_tv.setText(tx);
					
					ListData<GZNoticeArea> as= (ListData<GZNoticeArea>) rd_0.getModelRes().get("areasData");
					GZNoticeArea a = (GZNoticeArea) ((GZNoticeArea) as.get(options1).getChildren().get(option2)).getChildren().get(options3);
					System.out.println(">>>>>>>>选中社区id="+a.getId());
					// The area goes straight onto myRssItemData; the clone chooseDialog makes on
					// opening carries it into the temporary copy.
					myRssItemData.setArea(a);//设置选择的值
				}
			});
		    
		  //关闭
		    addressOptions.setOnDismissListener(new PopupWindow.OnDismissListener() 
		    {
				@Override
				public void onDismiss() 
				{
				}
			});
		  //点击打开选择框
		    notice_content_edit_address.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) {
					addressOptions.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
				}
			});
		    
		    //默认选中位置
		    if(myRssItemData!=null)
		    {
		    	try 
		    	{
		    		String name = myRssItemData.getArea().getName();
		    		notice_content_edit_address_tv.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
			else
				addressOptions.setSelectOptions(0, 0, 0);
		    
		    
			
		}
	};
	
	
	
	
	@Override
	public int ConfigSelfView() {
		return R.layout.activity_notice_rss_edit;
	}
	
	@Override
	public boolean isUseFragment() {
		return false;
	}
	
	@Override
	public void KeyBack() {
		// Back first closes an open picker and only finishes the activity when none is showing.
		if(addressOptions!=null && addressOptions.isPop())
			addressOptions.dismiss();
		else
			finishCurrActivity();
	}
	
	@Override
	public void initApplicationBar() 
	{
		//设置自定义 
		{
			super.initApplicationBar();
			topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
			topBar_tv_C.setText(title);
			topBar_iv_R.setImageResource(R.drawable.info_ic_done);
		}
	}
	
	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the picker before the activity goes away so its popup window is not left
		// attached.
		if(addressOptions.isPop())
			addressOptions.dismiss();
		super.onDestroy();
	}
	
	
	public void refreshList() 
	{
		// The handler turns the spinner off once both responses arrive.
		swipeRefreshLayout.setRefreshing(true);
		loadAvalibleData();
	}
	
	
	
	
	@Override
	public void AfterConfigSelfView() 
	{
		super.AfterConfigSelfView();
		
		//布局
		init();
		
		//自动刷新 
		refreshList();
		
	}
	
	/**
	 * Pull-to-refresh reloads both sources; the gesture already shows the spinner, so only the
	 * load is started.
	 */
	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener
    {
		@Override
		public void onRefresh() 
		{
			loadAvalibleData();
		}
    }
	
	public void init()
	{
		//地址选择器
		addressOptions = new OptionsPopupWindow(this);
		
		
		//选择头
		header = inf.inflate(R.layout.assembly_head_notice_content_addressselect, null);
		//再查找控件 
		notice_content_edit_address = header.findViewById(R.id.notice_content_edit_address);
		notice_content_edit_address_tv = (TextView) header.findViewById(R.id.notice_content_edit_address_tv);
		
		
		//适配器		
		adapter = new NoticeRssClassListAdapter(this,R.layout.item_notice_edit_classesselect,
				new ListData<GZNoticeClass>());
		
		
		
		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange,R.color.Green);
		
		
		
		listView.setAdapter(adapter);
		// The header takes the first list positions, so with one header, clicked position 3 maps
		// to class group 2.
		listView.addHeaderView(header);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				if(position>=listView.getHeaderViewsCount())
					chooseDialog(position-listView.getHeaderViewsCount());
			}
		});
		
		
	}
	
	
	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		
    	//初始化变量
    	try 
    	{
    		//获取意图传值
    		intent = getIntent();
    		// Null when adding a new subscription; otherwise the subscription to edit.
    		myRssItemData = (GZNoticeRssItemData)intent.getSerializableExtra("INTENT_NAME_MYRSS_ADDRESS");
    		title = (String)intent.getStringExtra("INTENT_NAME_MYRSS_EDITNAME");
    		if( OtherTools.isNullOrEmpty(title))
			{
    			title="添加订阅";
			}
    		
    		if(myRssItemData != null)
    		{
    			// Ids are added in the same order as the classes, setting up the parallel ordering
    			// with selectedClassId.
    			for(GZNoticeClass gcs : myRssItemData.getClasses())
    				selectedClassId.add(gcs.getId());
    			isFromUpdate = true;
    		}
    		else 
    		{
    			myRssItemData =new GZNoticeRssItemData();
				isFromUpdate = false;
			}
    		
    		//临时变量
    		temp_myRssItemData = myRssItemData.clone(); 
    		temp_selectedClassId = selectedClassId.clone();
    		
		}catch(Exception e)
    	{//捕获异常，保证安全
    		e.printStackTrace();
    		ToastWin.show("服务端数据格式错误");
    		KeyBack();
    	}
	}
	
	
	
	/**
	 * 同步加载服务端可用类型信息
	 */
	public void loadAvalibleData()
	{
		//创建新的线程
		latch = new CountDownLatchPlus<HttpResponseData>(2);
		// The thread blocks until both request callbacks have counted down, then hands both
		// responses to the main-thread handler. Counting down happens only in OnCompeleted.
		dispatcher = new Thread() 
		{
			@Override
			public void run() 
			{
				try {
					latch.await();//等待完成
					handler.obtainMessage(0, new HttpResponseData[]{
							latch.getData(0), latch.getData(1)}).sendToTarget();
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		
		// The latch field is assigned before the requests start, so both callbacks count down this
		// load's latch.
		dispatcher.start();
		getAvalibleAddress();
		getAvalibleClasses();
		
	}
	
	/**
	 * 获取地址列表
	 */
	public void getAvalibleAddress() 
	{
		ca = new CS_GetRssAddressList(this);
		ca.getAddressList(new ResponseCallbackListener() 
		{
			@SuppressWarnings("unchecked")
			@Override
			public void OnCompeleted(Object... paras) 
			{//完成
				HttpResponseData<String, HashMap<String, Object>> rd =
						(HttpResponseData<String, HashMap<String, Object>>) paras[0];
				// The response is stored before counting down, so it is already in slot 0 when
				// await returns.
				latch.addCurrData(0, rd);  
				latch.countDown();  
				
			}
			
			@Override
			public void OnFailure(Object... paras) {
				
			}
			
			@Override
			public void OnSccess(Object... paras) {
				//到Completed
			}
			
			@Override
			public void OnUpdateProgress(Object... paras) {
				
			}
		});

	}
	
	/**
	 * 访问服务端获取可用数据
	 */
	public void getAvalibleClasses() 
	{
		cc = new CS_GetRssClassList(this);
		cc.getGZNoticeClass(new ResponseCallbackListener() 
		{
			@Override
			public void OnCompeleted(Object... paras) 
			{//完成
				HttpResponseData<String, ListData<GZNoticeClass>> rd =
						(HttpResponseData<String, ListData<GZNoticeClass>>) paras[0];
				// Stored in slot 1 before counting down, matching res[1] in the handler.
				latch.addCurrData(1, rd);  
				latch.countDown();  
				
			}
			
			@Override
			public void OnFailure(Object... paras) {
				
			}
			
			@Override
			public void OnSccess(Object... paras) {
				//到Completed
			}
			
			@Override
			public void OnUpdateProgress(Object... paras) {
				
			}
		});

	}
	
	
	@SuppressWarnings("deprecation")
	private void chooseDialog(final int pos)
	{
		
		// A fresh snapshot is taken on each opening, so the dialog starts from the committed
		// selection.
		temp_myRssItemData = myRssItemData.clone();
		temp_selectedClassId = selectedClassId.clone();
		
		// The children of the chosen group become the dialog's options.
		ListData<GZNoticeClass> FinallistSelect = rd_1.getModelRes().get(pos).getChildren();//temp备选列表
		int len = FinallistSelect.size();
		
		if(len>0)
		{
			final boolean[] selected=new boolean[len];
			String[] names = new String[len];
			
			// Each name and checked flag is placed at the class's index in the option list; a box
			// starts checked when its id is already in selectedClassId.
			for(GZNoticeClass b: FinallistSelect)
			{
				String name = b.getName();
				names[FinallistSelect.indexOf(b)] = name;
				boolean z = selectedClassId.indexOf(b.getId())!=-1;
				selected[FinallistSelect.indexOf(b)] = z;
			}
			
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon_app);
			builder.setTitle(rd_1.getModelRes().get(pos).getName());

			// Checkbox changes go only to the temporary copies.
			builder.setMultiChoiceItems(names, selected, new DialogChoseItemListener(FinallistSelect));  
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{  
					// Confirm commits the working copies, cloned again so later dialog edits stay
					// separate.
					myRssItemData = temp_myRssItemData.clone();
					selectedClassId = temp_selectedClassId.clone();
					System.out.println(">>>>>>>>当前社区id="+myRssItemData.getArea().getId());
				}  
			});  
			
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				
				@Override  
				public void onClick(DialogInterface dialog, int which) 
				{  
					 // Cancel throws away the dialog edits by cloning the committed data back into
					 // the working copies.
					 temp_myRssItemData = myRssItemData.clone();
					 
					 temp_selectedClassId = selectedClassId.clone();
					 System.out.println(">>>>>>>>当前社区id="+myRssItemData.getArea().getId());
				}  
			});  
			
			AlertDialog ad =builder.create();  
			ad.show(); 
			
		}
		else 
		{
			ToastWin.show("暂时没有可选类型");
		}
	}
	
    private class DialogChoseItemListener implements DialogInterface.OnMultiChoiceClickListener
    {
    	ListData<GZNoticeClass> FinallistSelect = new ListData<GZNoticeClass>();
    	public DialogChoseItemListener(ListData<GZNoticeClass> FinalList) {
			this.FinallistSelect = FinalList;
		}
    	
		@Override
	  	public void onClick(DialogInterface dialog, int which, boolean isChecked)
		{
			// which indexes the option list. Checking appends the class and its id to both working
			// lists; unchecking finds the id's index and removes that index from both. Example:
			// ids [4,7,9], uncheck 7 → index 1 removed from each list.
			GZNoticeClass b = FinallistSelect.get(which);
			int currId = b.getId();
			if(isChecked)
			{
				temp_myRssItemData.getClasses().add(b);
				temp_selectedClassId.add(b.getId());
			}
			else
			{
				int pos = temp_selectedClassId.indexOf(currId);
				if(pos!=-1)
				{
					temp_myRssItemData.getClasses().remove(pos);
					temp_selectedClassId.remove(pos);
				}
			}
	  	}  
    }
	
    @Override
    public void topBar_layout_R_Click(View v) 
    {
    	super.topBar_layout_R_Click(v);
    	// Validation runs in order: an area must be shown, then at least one class must be
    	// selected.
    	if(OtherTools.isNullOrEmpty(notice_content_edit_address_tv.getText()))
		{
			ToastWin.show("请选择您要订阅的地点");
		}
		else if(selectedClassId.size()<1)
		{
			ToastWin.show("请选择您的订阅项目");
		}
		else
		{
			try 
			{
				// The wait dialog is shown before the request; an exception while building the
				// request ends in a toast instead.
				NewSweetDialogInstance();
				DialogWinPro.ShowOrSetSingleButtonSweetDialog(
						sd_waitBar, 5, "正在提交您的订阅信息");
				
				AddOrUpdateMyRssItemData(isFromUpdate,myRssItemData);
			} catch (Exception e) {
				e.printStackTrace();
				ToastWin.show("数据错误，请退出页面重新进入");
			}
		}
    }
    
    
    /**
     * 根据主键添加或修改校园、社区实体数据项
     */
    public void AddOrUpdateMyRssItemData(boolean isUpdate,GZNoticeRssItemData data) throws Exception
    {
    	ResponseCallbackListener callback  = new ResponseCallbackListener() 
    	{
			
			@Override
			public void OnUpdateProgress(Object... paras) 
			{
			}
			
			@Override
			public void OnSccess(Object... paras) 
			{
    			// On success, the dialog's button runs KeyBack, which closes the page when no
    			// picker is open.
    			if(Activity_NoticeRssEdit.this == AppMaster.getAppManager().currentActivity())
    				DialogWinPro.ShowOrSetSingleButtonSweetDialog(
    						sd_waitBar, 2, "订阅成功", "", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) 
								{//退出当前
									KeyBack();
								}
							});
    			
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void OnFailure(Object... paras) 
			{
				// The failure dialog shows the detailed state description from the response.
				HttpResponseData<String,Object> rd =
						(HttpResponseData<String, Object>) paras[0];
				
    			if(Activity_NoticeRssEdit.this == AppMaster.getAppManager().currentActivity())
    				DialogWinPro.ShowOrSetSingleButtonSweetDialog(
    						sd_waitBar, 1, "订阅失败", rd.getDetailedState().getDes());
			}
			
			@Override
			public void OnCompeleted(Object... paras) 
			{//完成
				
			}
		};
    	
    	cmr = new CS_ManageNoticeRss(this);
    	// The area comes from the data argument, while the class ids come from the committed
    	// selectedClassId field.
    	int area_id = data.getArea().getId();
    	if(isUpdate)
    	{//修改的情况（修改类型）
    		// An update sends the existing subscription's id along with the area and class ids.
    		int rss_id = data.getId();
    		cmr.PutNoticeRss(rss_id, area_id, selectedClassId, callback);
    	}else
    	{//添加新订阅
    		cmr.PostNoticeRss(area_id,selectedClassId, callback);
    	}
    }
    
}
