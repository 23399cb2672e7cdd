/*
 * Runs the screen where a logged-in user edits their profile: it loads the stored user into the
 * nickname, email, gender and birthday widgets and submits the edited values through
 * UserManagerPresenter. The avatar takes a chain of steps: navToPicSelector opens the gallery or
 * camera, onActivityResult hands the result to CutPic for a crop into tempFilePath, and
 * handlerImage then copies or compresses it into avatorFilePath. GoBase64 encodes that file into
 * imageB64, which the done button sends with the text fields. AfterConfigSelfView must set up the
 * image loader, display options and file paths before initCurr and the avatar steps use them. The
 * static path fields and imageB64 are shared by these steps; the presenter's callbacks drive the
 * progress dialog (sd_progressBar).
 */
package cn.jaldatix.business.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.user.model.UserManageOperationType;
import cn.jaldatix.business.user.presenter.UserManagerPresenter;
import cn.jaldatix.business.user.uishow.IUserManagerUIShow;

import com.bigkoo.pickerview.TimePopupWindow;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.android.window.sweetdialog.SweetAlertDialog;
import com.allelor.framework.entity.ResultData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.DeviceTools;
import com.allelor.framework.utils.others.FileTools;
import com.allelor.framework.utils.others.ImageTools;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.TimeTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * !更改用户信息
 * 
 */
public class Activity_User_ModifyUserInfo extends
		ApplicationWithBaseLogicActivity implements IUserManagerUIShow
{

	/**
	 * Shows the avatar, first from the user's URL in initCurr and later from the local avatar file
	 * that GoBase64 displays.
	 */
	@ConfigureView(id = R.id.usercenter_modify_item_avator)
	ImageView avator;

	@ConfigureView(id = R.id.usercenter_modify_item_editemail)
	EditText ed_email;

	@ConfigureView(id = R.id.usercenter_modify_item_editnick)
	EditText ed_nick;

	@ConfigureView(id = R.id.usercenter_modify_item_editbirthday)
	TextView tv_usercenter_modify_item_birthday;

	@ConfigureView(click = "click_pop_birthday", id = R.id.usercenter_modify_item_birthday)
	View usercenter_modify_item_birthday;

	@ConfigureView(id = R.id.usercenter_modify_item_gendar_vg)
	RadioGroup usercenter_modify_item_gendar_vg;

	@ConfigureView(id = R.id.user_layout_scroll)
	ViewGroup user_layout_scroll;

	/**
	 * Filled by initCurr from LocalUserManager; when it is null, initCurr sends the user to login.
	 */
	User user;
	/**
	 * 生日选择
	 */
	TimePopupWindow pwTime;
	/**
	 * 选择上传图片方式的对话框
	 */
	AlertDialog chosePicMethod;
	/**
	 * 从图库选择
	 */
	private static final int REQUEST_IMAGE_PICER = 333;
	/**
	 * 使用相机拍摄
	 */
	private static final int REQUEST_IMAGE_CAMERA = 222;
	/**
	 * 进行裁剪
	 */
	private static final int REQUEST_IMAGE_CUT = 444;
	private ArrayList<String> mSelectPath;

	/**
	 * Base64编码后的用户头像
	 */
	private String imageB64 = "";
	/**
	 * 管理相机拍摄的文件
	 */
	private File cameraFile;
	
	/**
	 * 相机拍摄文件名
	 */
	private final static String filename_camera = "camera.jpg";
	/**
	 * 用户头像文件名
	 */
	private final static String filename_avator = "avator.jpg";
	/**
	 * 临时文件文件名
	 */
	private final static String filename_temp = "temp.jpg";
	/**
	 * 相机拍摄文件路径
	 */
	private static String cameraFilePath = "";
	/**
	 * 用户头像文件路径
	 */
	private static String avatorFilePath ="";
	/**
	 * 临时文件路径
	 */
	private static String tempFilePath="";
	
	/**
	 * Built by initImageLoaderOption and used by initCurr and GoBase64, so it must be set before
	 * either runs.
	 */
	private DisplayImageOptions IMLOptions;
	CS_ManageUser cmu;

	@Override
	public int ConfigSelfView()
	{
		// Layout whose views the @ConfigureView fields above are bound to.
		return R.layout.activity_user_modifyuserinfo;
	}

	@Override
	public void initApplicationBar()
	{
		super.initApplicationBar();
		// The left icon goes back and the right icon is the done button that submits the form.
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_tv_C.setText("编辑资料");
		topBar_iv_R.setImageResource(R.drawable.info_ic_done);
	}

	@Override
	public void topBar_layout_L_Click(View v)
	{
		super.topBar_layout_L_Click(v);
		// KeyBack finishes only while isBusFinishedAndCanBack is true, so back does nothing
		// otherwise.
		KeyBack();
	}

	/**
	 * !提交用户信息
	 */
	@Override
	public void topBar_layout_R_Click(View v)
	{
		super.topBar_layout_R_Click(v);
		String nick = getValueFromEditText(ed_nick, "");
		String email = getValueFromEditText(ed_email, "");
		// Any checked id other than user_gender_m, including no selection (-1), is sent as "F".
		String s = (usercenter_modify_item_gendar_vg.getCheckedRadioButtonId() == R.id.user_gender_m) ? "M" : "F";
		// The birthday is read back from the text view that initBirthday and the time picker
		// write, with 1990-01-01 passed as the default.
		String bir = getValueFromTextView(user_layout_scroll, R.id.usercenter_modify_item_editbirthday, "1990-01-01");

		// Removes every space from the nickname, not only leading and trailing ones: " a b "
		// becomes "ab".
		nick = nick.replaceAll(" ", "");
		// imageB64 is still "" unless the avatar steps finished encoding a new picture, so a
		// submit without a new avatar sends an empty string.
		PostUserInfo(nick, email, s, bir, imageB64);
	}

	/**
	 * !验证用户输入的合法性
	 * 
	 * @param nick
	 *            用户昵称
	 * @param email
	 *            用户邮箱
	 */
	public void check(String nick, String email)
	{
		// Changes only the local parameters: an empty nickname becomes the guest prefix plus the
		// uid, and an empty email becomes "". Then one toast shows, for an empty nickname or for a
		// non-empty email that fails isEmail.
		if (OtherTools.isNullOrEmpty(nick))
		{
			nick = "游客" + user.getUid();
		}

		if (OtherTools.isNullOrEmpty(email))
		{
			email = "";
		}

		if (OtherTools.isNullOrEmpty(nick))
		{
			ToastWin.show("昵称全是空格？你又调皮了...");
		} else if (!"".equals(email) && !OtherTools.isEmail(email))
		{
			ToastWin.show("邮箱不要乱填嘛~~");
		}
	}

	@Override
	public void KeyBack()
	{
		// The base class sets this flag; while it is false, both the back button and the success
		// dialog's button leave the screen open.
		if (isBusFinishedAndCanBack)
			finishCurrActivity();
	}

	@Override
	public void AfterConfigSelfView()
	{
		super.AfterConfigSelfView();
		// Order matters: initCurr displays the avatar with IMLOptions, and the avatar steps need
		// the paths that initFile sets.
		initImageLoader(this);
		initImageLoaderOption();
		initFile();
		initCurr();
	}

	/**
	 * ！设置生日点击事件
	 * 
	 * @param v
	 */
	public void click_pop_birthday(View v)
	{
	}

	/**
	 * !设置生日弹出框
	 * 
	 * @param user
	 */
	public void initBirthday(final User user)
	{
		String br = user.getBirthday();
		// A user with no birthday is shown 1990-01-01, the same default the submit path uses.
		if (OtherTools.isNullOrEmpty(br))
		{
			br = "1990-01-01";
		}

		tv_usercenter_modify_item_birthday.setText(br);

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);

		// Years run from 1900 to the current year plus one; a chosen date is formatted into the
		// birthday text view, which the submit reads.
		pwTime.setRange(1900, TimeTools.DateYearIntCurr() + 1);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date)
			{
				tv_usercenter_modify_item_birthday.setText(TimeTools.DateString(date));
			}
		});
	}

	/**
	 * !设置性别
	 * 
	 * @param user
	 */
	public void initGender(final User user)
	{
		String g = user.getGender();
		// Only the exact string "M" selects male; null or any other value selects female.
		boolean isM = ("M").equals(g) ? true : false;
		if (isM)
		{
			usercenter_modify_item_gendar_vg.check(R.id.user_gender_m);
		} else
		{
			usercenter_modify_item_gendar_vg.check(R.id.user_gender_f);
		}

		// Disables the group and its first two buttons, so gender is shown but can't be changed;
		// this expects the group to have at least two children.
		usercenter_modify_item_gendar_vg.setEnabled(false);
		usercenter_modify_item_gendar_vg.getChildAt(0).setEnabled(false);
		usercenter_modify_item_gendar_vg.getChildAt(1).setEnabled(false);
	}

	/**
	 * !初始化ImageLoader
	 * 
	 * @param context
	 *            上下文
	 */
	public void initImageLoader(Context context)
	{

		// Cache folder is <external storage>/Android/data/<package>/cache, created through
		// FileTools before the loader is configured.
		String cacheDir = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache";

		FileTools.InitDirs(this, cacheDir);
		new File(cacheDir);

		Log.d("cacheDir", cacheDir);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY - 2 gives the loader threads priority 3, below normal UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个
		config.denyCacheImageMultipleSizesInMemory();
		// 硬盘缓存文件名,防止重复
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 将保存的时候的URI名称用MD5
																		// 加密
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested image first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // 打印log

		// 全局初始化此配置
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * !提交用户更改的数据
	 * 
	 * @param nick
	 *            用户昵称
	 * @param email
	 *            用户邮箱
	 * @param gender
	 *            用户性别
	 * @param birthday
	 *            用户生日
	 * @param b64
	 *            用户头像base64编码
	 */
	public void PostUserInfo(String nick, String email, String gender, String birthday, String b64)
	{

		// A new presenter per submit; passing this makes the activity receive its started, success
		// and failure callbacks below.
		UserManagerPresenter up = new UserManagerPresenter(getApplicationContext(), this);

		// The image type is given as "jpg", matching the .jpg avatar file that the Base64 text was
		// read from.
		up.ModifyInfo(email, nick, gender, birthday, "jpg", b64, true);

	}

	/**
	 * !初始化启动活动
	 */
	public void initCurr()
	{

		// The watcher hides the done button for over-long nicknames; initCurr runs again after a
		// successful update, so the watcher is added again then.
		ed_nick.addTextChangedListener(mTextWatcher);
		user = LocalUserManager.getCurrLoginedUser();

		System.err.println(">>>>>>>>>>>>>>>>>>当前用户：" + user);
		if (user != null)
		{

			String nick = user.getNickname();
			// An existing nickname is shown and locked; only a user without one can type a new
			// one.
			if (!OtherTools.isNullOrEmpty(nick))
			{
				ed_nick.setText(nick);
				ed_nick.setEnabled(false);
			} else
			{
				ed_nick.setEnabled(true);
			}
			String email = user.getEmail();
			if (!OtherTools.isNullOrEmpty(email))
			{
				ed_email.setText(email);
			}
			// Email is shown when present but always locked.
			ed_email.setEnabled(false);

			String avators = user.getAvator();
			if (!OtherTools.isNullOrEmpty(avators))
			{
				// Loads the avatar URL with the rounded display options, using the edit
				// placeholder while loading or on failure.
				MediaTools.DisplayURLImageToImageViewByIL(avator, avators, R.drawable.user_avatar_edit, IMLOptions);
			}

			initGender(user);
			initBirthday(user);
		} else
		{
			// Without a logged-in user, none of the fields are filled and the screen moves to
			// login.
			ToastWin.show("请重新登录后进行此操作");
			navToLogin();
		}
	}

	/**
	 * ！文本框限定输入
	 */
	private final TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Counts bytes in the default charset (UTF-8 on Android), not characters: 20 ASCII
			// letters keep the done button, while 7 Chinese characters (21 bytes) hide it.
			if (s.toString().getBytes().length > 20)
			{
				topBar_layout_R.setVisibility(View.GONE);
			} else
			{
				topBar_layout_R.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * !设置头像样式
	 */
	public void initImageLoaderOption()
	{
		// The same placeholder covers loading, empty URI and failure; memory caching is off, so a
		// redisplayed file is read again from disk, and a radius of 180 draws the avatar rounded.
		IMLOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_avatar_edit)
				.showImageForEmptyUri(R.drawable.user_avatar_edit)
				.showImageOnFail(R.drawable.user_avatar_edit)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1).cacheInMemory(false) // 不缓存到内存
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(180)) // 设置成圆角图片
				.handler(new Handler())
				.build();
	}

	/** !文件操作初始化 */
	public void initFile()
	{

		// Files go in a per-user subfolder named after the logged-in username, or "custom" when
		// there is none.
		String flag_user = "";
		String username = LocalUserManager.getCurrLoginedUsername();
		if (!OtherTools.isNullOrEmpty(username))
		{
			flag_user += File.separator + username;
		} else
		{
			flag_user = File.separator + "custom";
		}

		String dir_phone_temp = AppCacheManager.dir_phone + flag_user + File.separator + "temp";
		String dir_sd_temp = AppCacheManager.dir_sd + flag_user + File.separator + "temp";

		String dir_phone_camera = AppCacheManager.dir_phone + flag_user + File.separator + "camera";
		String dir_sd_camera = AppCacheManager.dir_sd + flag_user + File.separator + "camera";

		String dir_phone_avator = AppCacheManager.dir_phone + flag_user + File.separator + "avator";
		String dir_sd_avator = AppCacheManager.dir_sd + flag_user + File.separator + "avator";

		// Each of the three files is first created on the SD root, then on the phone root; if both
		// fail, the static path keeps its earlier value, which starts as "".
		if (null != FileTools.InitFile(getApplicationContext(), dir_sd_camera + File.separator + filename_camera))
		{
			cameraFilePath = dir_sd_camera + File.separator + filename_camera;
		} else if (null != FileTools.InitFile(getApplicationContext(), dir_phone_camera + File.separator + filename_camera))
		{
			cameraFilePath = dir_phone_camera + File.separator + filename_camera;
		}
		if (null != FileTools.InitFile(getApplicationContext(), dir_sd_avator + File.separator + filename_avator))
		{
			avatorFilePath = dir_sd_avator + File.separator + filename_avator;
		} else if (null != FileTools.InitFile(getApplicationContext(), dir_phone_avator + File.separator + filename_avator))
		{
			avatorFilePath = dir_phone_avator + File.separator + filename_avator;
		}
		if (null != FileTools.InitFile(getApplicationContext(), dir_sd_temp + File.separator + filename_temp))
		{
			tempFilePath = dir_sd_temp + File.separator + filename_temp;
		} else if (null != FileTools.InitFile(getApplicationContext(), dir_phone_temp + File.separator + filename_temp))
		{
			tempFilePath = dir_phone_temp + File.separator + filename_temp;
		}
	}

	/**
	 * !调用手机相机还是本机图片
	 * 
	 * @param v
	 */
	public void navToPicSelector(View v)
	{
		// The dialog is built once and reused; item 0 opens the gallery and item 1 the camera.
		if (chosePicMethod == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String[] items = { "本机图片", "相机拍摄" };
			builder.setItems(items, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == 0)
					{
						getPicFromAndroidPicker();
					} else if (which == 1)
					{
						getPicFromCamera();
					}
				}
			});
			chosePicMethod = builder.create();
		}
		if (!chosePicMethod.isShowing())
		{
			chosePicMethod.show();
		}

	}

	@Override
	protected void onDestroy()
	{
		// Dismisses a dialog that is still showing before the activity is torn down, so its window
		// is not left attached.
		if (chosePicMethod != null && chosePicMethod.isShowing())
			chosePicMethod.dismiss();
		super.onDestroy();
	}

	/**
	 * !打开手机相册
	 */
	public void getPicFromAndroidPicker()
	{
		System.out.println(">>>>>>手机型号：" + DeviceTools.getPhone_Model(this));
		System.out.println(">>>>>>手机厂商：" + Build.MANUFACTURER);
		// Drops the cached copy of the avatar file URI so that the new picture, written to the
		// same path, is not shown from the stale cache.
		ImageLoader.getInstance().getDiskCache().remove("file://" + avatorFilePath);

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The result returns to onActivityResult under REQUEST_IMAGE_PICER (333).
		startActivityForResult(intent, REQUEST_IMAGE_PICER);
	}

	/**
	 * !启动相机接口拍摄图片
	 */
	private void getPicFromCamera()
	{
		ImageLoader.getInstance().getDiskCache().remove("file://" + avatorFilePath);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否有可处理拍照的应用
		if (cameraIntent.resolveActivity(getPackageManager()) != null)
		{
			// An empty path means initFile could create the camera file in neither location.
			if (OtherTools.isNullOrEmpty(cameraFilePath))
			{
				ToastWin.show("您的设备无法创建相关文件");
			} else
			{
				cameraFile = new File(cameraFilePath);
				// EXTRA_OUTPUT makes the camera write the photo to cameraFile, so onActivityResult
				// builds the Uri from cameraFilePath and ignores the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

				startActivityForResult(cameraIntent, REQUEST_IMAGE_CAMERA);
			}
		} else
		{
			Toast.makeText(this, "设备没有相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(">>>>>>>>>>>>>>>>>>>>>返回结果代码：" + resultCode);
		// Cancelled or failed results are ignored, so the avatar and imageB64 stay as they were.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_IMAGE_PICER)
			{
				CutPic(REQUEST_IMAGE_PICER, null, data);
			} else if (requestCode == REQUEST_IMAGE_CAMERA)
			{
				CutPic(REQUEST_IMAGE_CAMERA, Uri.fromFile(new File(cameraFilePath)), null);
			} else if (requestCode == REQUEST_IMAGE_CUT)
			{
				// The crop writes to tempFilePath rather than returning data, so the file must
				// exist before it is handled.
				if (!new File(tempFilePath).exists())
				{
					ToastWin.show("图片存储位置失效");
				} else
				{
					handlerImage(tempFilePath);
				}

			}
		}
	}

	/**
	 * !裁剪图片
	 * 
	 * @param from_codeIntent
	 *            输出代码
	 * @param mUri
	 *            当from_codeIntent为REQUEST_IMAGE_CAMERA时，传入Uri
	 * @param data
	 *            当from_codeIntent为REQUEST_IMAGE_PICER时，传入Intent
	 */
	public void CutPic(int from_codeIntent, Uri mUri, Intent data)
	{
		try
		{
			if (from_codeIntent == REQUEST_IMAGE_PICER)
			{
				// For the gallery, the Uri comes from the result intent; if it is null, no crop
				// starts and nothing else happens.
				mUri = data.getData();
			}
			if (mUri != null)
			{
				Intent intent = new Intent();
				// This crop action is not a public platform action, so startActivityForResult can
				// throw when nothing handles it; the catch below then uses the uncropped image.
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(mUri, "image/*"); // mUri是已经选择的图片Uri
				intent.putExtra("output", Uri.fromFile(new File(tempFilePath)));
				intent.putExtra("crop", "true");// 可裁剪
				intent.putExtra("scale", true);
				intent.putExtra("noFaceDetection", true);// 去除人脸识别
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// The crop asks for a square (1:1 aspect) of 72dp on each side, converted to
				// pixels for this screen.
				intent.putExtra("outputX", DataConvert.dip2px(this, 72));
				intent.putExtra("outputY", DataConvert.dip2px(this, 72));
				// 设置是否返回数据
				intent.putExtra("return-data", false);
				startActivityForResult(intent, REQUEST_IMAGE_CUT);
			}
		} catch (Exception e)
		{
			ToastWin.show("您的设备不支持裁剪图片");
			// The fallback resolves the original picture: the gallery path from the result intent,
			// or the camera file.
			String path = "";
			if (from_codeIntent == REQUEST_IMAGE_PICER)
			{
				path = ImageTools.getPathFromImagePicker(this, data);
			} else if (from_codeIntent == REQUEST_IMAGE_CAMERA)
			{
				path = cameraFilePath;
			}
			if (!OtherTools.isNullOrEmpty(path) && new File(path).exists())
			{
				handlerImage(path);
			} else
			{
				ToastWin.show("图片存储位置失效");
			}
		}
	}

	/**
	 * !处理用户头像择取后的图片，必要时压缩，并转Base64编码
	 * 
	 * @param from
	 *            源图片文件路径
	 */
	public void handlerImage(String from)
	{
		// Deletes the old avatar first so the copy or compression below rebuilds it from scratch.
		new File(avatorFilePath).delete();
		// The limit is 100 * 1024 = 102400 bytes: a 150 KB picture is compressed in the
		// background, while an 80 KB one is copied straight into avatorFilePath and encoded.
		if (new File(from).length() > (100 * 1024))
		{
			NewSweetDialogInstance();
			DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 5, "正在压缩...", "您的图片超过了100KB");
			compressImage(from, avatorFilePath);
		} else
		{
			// If the avatar file can't be created, nothing further happens and imageB64 keeps its
			// earlier value.
			File t = FileTools.InitFile(getApplicationContext(), avatorFilePath);
			if (t != null)
			{
				FileTools.fileChannelCopy(new File(from), t);
				NewSweetDialogInstance();
				DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 5, "正在转换可用数据...", "稍等一下");
				GoBase64(true);
			}
		}
	}

	/**
	 * !压缩图片
	 * 
	 * @param from
	 *            源文件
	 * @param to
	 *            目标文件
	 */
	public void compressImage(String from, String to)
	{
		// Compresses to a 50dp target, with one callback node for each outcome: completed, failed
		// and success; each node runs callBackNode.action, which checks the state.
		ImageTools.compressImageAsync(getApplicationContext(), from, to, DataConvert.dip2px(this, 50), 100, new callBackNode(
				ResultState.STATE_TASK_COMPLETED), new callBackNode(ResultState.STATE_TASK_FAILD), new callBackNode(
				ResultState.STATE_TASK_SUCCESS));
	}

	/**
	 * !将头像文件转为Base64编码并显示头像
	 * 
	 * @param isOPSD
	 *            是否需要关闭通知dialog
	 */
	public void GoBase64(final boolean isOPSD)
	{

		// Reads the file on a background thread, then closes the dialog and shows the avatar on
		// the UI thread; imageB64 is set before that UI step runs.
		new Thread()
		{
			@Override
			public void run()
			{
				imageB64 = FileTools.ReadFileToBase64(avatorFilePath);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (isOPSD)
						{
							CloseSweetDialog();
						}
						// 显示图片读取
						ImageLoader.getInstance().displayImage("file://" + avatorFilePath, avator, IMLOptions);
					}
				});
			}
		}.start();
	}

	/**
	 * Callback for the async compression; the state it is built with selects which outcome it
	 * handles.
	 */
	class callBackNode extends TaskUnitActionNode<ResultData>
	{
		public callBackNode(ResultState state)
		{
			super(state);
		}

		@Override
		public ResultData action(Object... o)
		{
			// Expects the first argument to be the ResultData for the task.
			ResultData rd = (ResultData) o[0];

			if (rd.getTaskState() == ResultState.STATE_TASK_COMPLETED)
			{

			} else if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS)
			{
				// On success the dialog text changes to the encoding step and GoBase64 closes it
				// when done.
				DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 5, "压缩完成", "正在转换可用数据...");
				GoBase64(true);
			} else if (rd.getTaskState() == ResultState.STATE_TASK_FAILD)
			{
				// The failure dialog appears only while this activity is in front.
				if (Activity_User_ModifyUserInfo.this == AppMaster.getAppManager().currentActivity())
				{
					DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 1, "压缩失败", "请您选择小一点的图片");

				}
			}
			// Returns the same ResultData it received.
			return rd;
		}
	}

	@Override
	public boolean isUseFragment()
	{
		// The screen uses its own layout, not fragments.
		return false;
	}

	@Override
	public void OnUserManagerActionStarted(UserManageOperationType action)
	{
		// Each presenter action opens a fresh progress dialog, which the success or failure
		// callback then updates.
		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 5, "正在更新...");

	}

	@Override
	public void OnUserManagerActionCompleted(UserManageOperationType action)
	{
	}

	@Override
	public void OnUserManagerActionSuccess(UserManageOperationType action, User user)
	{

		// Only the foreground activity shows the success dialog, whose button calls KeyBack;
		// initCurr then reloads the fields from the stored user.
		if (this == AppMaster.getAppManager().currentActivity())
		{
			DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 2, "修改成功", new SweetAlertDialog.OnSweetClickListener()
			{

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					KeyBack();
				}
			});
			initCurr();
		}
	}

	@Override
	public void OnUserManagerActionFailure(UserManageOperationType action, String msg)
	{
		if (this == AppMaster.getAppManager().currentActivity())
		{
			// Shows the presenter's message in the failure dialog, again only when this activity
			// is in front.
			DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_progressBar, 1, "修改失败", msg);
		}
	}
}
