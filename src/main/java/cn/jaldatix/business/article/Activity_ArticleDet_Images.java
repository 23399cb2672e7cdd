/*
 * Shows a swipeable gallery of images whose URLs, starting index and captions arrive as intent
 * extras. BeforeConfigSelfView reads the extras, and initVP builds one browser fragment per URL.
 * InitNavTo and onPageSelected keep the caption, the "n/total" counter and the right top-bar
 * button in step with the current page. The button reads "打开" when a cached copy exists and opens
 * it with an external viewer; otherwise it reads "保存" and asks the page's fragment to save the
 * image. A cached copy counts as existing when a file named after the URL's hash is in the
 * large-image cache directory. The pager's lock flag survives recreation through the saved-state
 * bundle.
 */
package cn.jaldatix.business.article;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.ui.widget.photoview.HackyViewPager;
import cn.jaldatix.business.user.presenter.DownloadAppPicturesPresenter;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.FileTools;

import java.io.File;
import java.util.ArrayList;

public class Activity_ArticleDet_Images extends ApplicationWithBaseLogicActivity implements ViewPager.OnPageChangeListener,IDownloadUI<Object>{

	@ConfigureView(id=R.id.image_pb)
	ProgressBar pb;
	@ConfigureView(id=R.id.image_des)
	EmojiconTextView tv_des;
	@ConfigureView(id=R.id.view_pager)
	HackyViewPager vp;
	private Intent intent;
	private static final String ISLOCKED_ARG = "isLocked";
	BaseFragmentPagerAdapter<Fragment_article_imageBrowser> NA;
	ArrayList<Fragment_article_imageBrowser> fragments = new ArrayList<Fragment_article_imageBrowser>();
	/**
	 * Image URLs from the extra intent_image_datalist; one position indexes this list, descList
	 * and fragments alike, so descList needs at least as many entries.
	 */
	private ArrayList<String> thisItemData;
	/**
	 * Starting page from intent_image_currID; later kept equal to the page shown.
	 */
	private Integer currPos;
	private ArrayList<String> descList;
	
	@Override
	public boolean isUseFragment() { return true;}

	@Override
	public int ConfigSelfView() { return R.layout.activity_news_imagesdet; }
	

	@Override
	public void initApplicationBar(){
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_tv_C.setText("");
		topBar_layout_R.setVisibility(View.VISIBLE);
		topBar_tv_R.setText("保存");
		topBar.setBackgroundResource(R.color.Black_Trans_deep);
	}

	@Override
	public void topBar_layout_R_Click(View v){
		super.topBar_layout_R_Click(v);
		// The branch is chosen by the button's current label, which InitNavTo and onPageSelected
		// set from isExists for the page shown.
		int curr = vp.getCurrentItem();
		String url = thisItemData.get(curr);
		if("打开".equals(topBar_tv_R.getText().toString())){
			try {
				String p =getPath(url);
				Intent intent = new Intent("android.intent.action.VIEW"); 
				intent.setDataAndType(Uri.parse("file://"+p), "image/*");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastWin.show("无法打开此图片");
			}
		}
		else{
			// fragments is built in the same order as thisItemData, so the current pager index
			// selects the fragment for this URL.
			fragments.get(curr).saveImage();
		}
	}
	
	@Override
	public void AfterConfigSelfView(){
		super.AfterConfigSelfView();
		initVP();
	}

	public void initVP(){
		NA = new BaseFragmentPagerAdapter<Fragment_article_imageBrowser>(getSupportFragmentManager());
		// fragments.size() equals the loop index here, so URL number i is matched with the
		// restored page tagged with index i.
		for (String url : thisItemData) {
			// 转屏重建时分页适配器沿用恢复的页面（按它的标签找），保存按钮也须用它们
			Fragment_article_imageBrowser f = (Fragment_article_imageBrowser) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + vp.getId() + ":" + fragments.size());
			if (f == null) f =new Fragment_article_imageBrowser(url);
			fragments.add(f);
		}
		NA.setFragments(fragments);
		vp.setAdapter(NA);
		vp.addOnPageChangeListener(this);
		// InitNavTo runs after the adapter is set, so setCurrentItem can move to a page that
		// exists and the labels start out correct.
		InitNavTo(currPos);
		if(savedInstanceState!=null){
			// A missing key means the pager starts unlocked.
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) vp).setLocked(isLocked);
		}
	}
	
	public void InitNavTo(int pos){
		currPos = pos;
		vp.setCurrentItem(currPos);
		tv_des.setText(descList.get(pos));
		// With pos 0 and five URLs the counter reads "1/5".
		topBar_tv_L.setText((pos+1)+"/"+thisItemData.size());
		String url = thisItemData.get(pos);
		if(isExists(url)) topBar_tv_R.setText("打开");
		else topBar_tv_R.setText("保存");
	}
	
	@Override
	public void BeforeConfigSelfView(){
		super.BeforeConfigSelfView();
		try {
			thisItemData = new ListData<String>();
			intent = getIntent();
			// thisItemData, currPos and descList all come from these extras; an empty URL list is
			// thrown as an error so the toast and KeyBack run.
			thisItemData = intent.getStringArrayListExtra("intent_image_datalist");
			currPos = (Integer) intent.getSerializableExtra("intent_image_currID");
			System.out.println("currPos="+currPos);
			descList = intent.getStringArrayListExtra("intent_image_desc");
			if(thisItemData.size()<1) throw new Exception("没有图集");
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		KeyBack();
	}
	
	@Override
	public void KeyBack(){
		finishCurrActivity();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
    
	private boolean isViewPagerActive() {
        
        // The instanceof test is also false when vp is null.
        return (vp != null && vp instanceof HackyViewPager);
    }
    /**
     * Save ViewPager lock state
     */
    @Override
    protected void onSaveInstanceState(@NonNull
    Bundle outState) {
        if (isViewPagerActive()) {
            // Written before the super call, so the flag is in the bundle that initVP reads back.
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) vp).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
    
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Same updates as InitNavTo, without moving the pager, because the user has already swiped
		// to this page.
		currPos = position;
		tv_des.setText(descList.get(position));
		topBar_tv_L.setText((position+1)+"/"+thisItemData.size());
		String url = thisItemData.get(position);
		if(isExists(url)) topBar_tv_R.setText("打开");
		else topBar_tv_R.setText("保存");
	}
	
	
	
	
	public static String getFileName(String currURL) {
		// The name is the decimal String.hashCode of the URL, which may be negative (for example
		// "-123"), plus the format; if the format lookup gives null or empty, the name ends in
		// ".jpg".
		String Filename = currURL.hashCode()+"";
		String format = FileTools.getFileFormat(currURL);
		if(OtherTools.isNullOrEmpty(format)) format="jpg";		
		return Filename+"."+format;
	}
	
	public static String getPath(String currURL) throws Exception {
		String fn = getFileName(currURL);
		// The directory is asked for in WRITE mode; getPath, isExists and downloadPic all use it,
		// so a downloaded file is found later.
		String dir = AppCacheManager.getLargeImageBaseDir(AppCacheManager.OP_MODE.WRITE);
		String p = dir+File.separator+fn;
		return p;
	}
	
	public static boolean isExists(String currURL){
		boolean exists = false;
		try {
			File f = new File(getPath(currURL));
			exists = f.exists();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the path is treated as no cached file, so the button
			// shows "保存".
			exists = false;
		}
		return exists;
	}
	
	/*
	 * 保存当前界面的图片
	 */

	public void downloadPic(String currURL) {
		// A null or empty URL only shows a toast and returns.
		if(OtherTools.isNullOrEmpty(currURL)){
			ToastWin.show("下载地址失效，请稍后重试");
			return;
		}
		try {
			DownloadAppPicturesPresenter dp = new DownloadAppPicturesPresenter(getApplicationContext(), this);	
			String dir = AppCacheManager.getLargeImageBaseDir(AppCacheManager.OP_MODE.WRITE);
			// The file name is the same as getFileName gives to getPath, so after a download
			// isExists can find the file.
			dp.downloadAppPic(currURL, dir, getFileName(currURL));
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("下载失败，出现异常");
		} 
	}
	

	/**
	 * The download callbacks do nothing, so the button label is recomputed only when InitNavTo or
	 * onPageSelected next runs.
	 */
	@Override
	public void showUpdateProgress(String url, TaskProgress progress) {
	}

	@Override
	public void showStartDownload() {
	}

	@Override
	public void showCompletedDownload(String url, HttpResponseData<File, Object> responseData) {
	}

	@Override
	public void showSuccessload(String url, HttpResponseData<File, Object> responseData) {
	}

	@Override
	public void showFailureDownload(String url, HttpResponseData<File, Object> responseData) {
	}

}
