/*
 * Holds application-wide constants and shared mutable state: intent extra keys, content-type
 * strings, broadcast action names, storage paths, SharedPreferences file and key names, and
 * runtime values such as screen size and image-loader options that other code assigns. Some fields
 * are computed during class initialisation from ApplicationLiveManager.CurrPN and the external
 * storage directory, so they take whatever values those have when this class is first touched.
 * getClientToken is the only method; it returns the persisted client token, creating and storing
 * one when none exists.
 */
package cn.jaldatix;

import android.graphics.Color;
import android.os.Environment;
import android.support.v7.graphics.Palette;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;
import com.allelor.framework.utils.others.LogUtils;

import java.util.HashMap;
import java.util.UUID;

public class AppStaticConfig {
    public static final String INTENT_NAME_NEWS_ITEMDATA = "news_itemdata";//新闻资讯传递的对象
    public static final String INTENT_NAME_FROMOUTSIDE = "INTENT_NAME_NEWS_ITEMDATA_FROMOUTSIDE";//新闻资讯传递的对象 从外部应用打开
    public static final String INTENT_NAME_NEWS_ITEMDATA_TAG = "INTENT_NAME_NEWS_ITEMDATA_TAG";//新闻资讯导流跳转TAG
    public static final String INTENT_NAME_NEWS_ITEMDATA_POS = "INTENT_NAME_NEWS_ITEMDATA_POS";//历史版本、收藏版本、新闻等下拉答主导流位置
    public static final String INTENT_NAME_ISRESTPWD = "INTENT_NAME_ISRESTPWD";//是否重置密码
    public static final String INTENT_NAME_RESUM_UP = "INTENT_NAME_RESUM_UP";//是否返回值雷达
    public static final String INTENT_NAME_QA_QUESTIONID = "INTENT_NAME_QA_QUESTIONID";//问政主题ID
    public static final String INTENT_NAME_QA_QUESTION_CONTENT = "INTENT_NAME_QA_QUESTION_CONTENT";//问政内容
    public static final String INTENT_NAME_QA_MYQA_IDX = "INTENT_NAME_QA_MYQA_IDX";//MyQA item 类型
    public static final String INTENT_NAME_QA_QADZ_ITEM = "INTENT_NAME_QA_QADZ_ITEM";//QADZ item
    public static final String INTENT_NAME_QA_QADZ_CLASS = "INTENT_NAME_QA_QADZ_CLASS";//QADZ class
    public static final String INTENT_NAME_MYRSS_ADDRESS = "INTENT_NAME_MYRSS_ADDRESS";
    public static final String  INTENT_NAME_MYRSS_EDITNAME= "INTENT_NAME_MYRSS_EDITNAME";

    public static final String INTENT_NAME_ALARM_DATA = "INTENT_NAME_ALARM_DATA";//提醒数据
    public static final String INTENT_NAME_USERINFO_DATA = "INTENT_NAME_USERINFO_DATA";//用户信息数据
    public static final String INTENT_NAME_SC_DATA = "INTENT_NAME_SC_DATA";//收藏数据
    public static final String INTENT_NAME_FMCONTROLER = "INTENT_NAME_FMCONTROLER";//FMCONTROLER

    public static final String INTENT_NAME_NEWSID="news_id";
    public static final String INTENT_NAME_NEWSCTYPE="news_ctype";
    public static final String INTENT_NAME_MEDIA_ITEMDATA = "media_itemdata";
    public static final String INTENT_NAME_IMAGEDATA = "intent_image_datalist";
    public static final String INTENT_NAME_IMAGE_CURRID="intent_image_currID";
    public static final String INTENT_NAME_IMAGE_DESC="intent_image_desc";
    public static final String CTYPE_NOTIC ="living_infos.livinginfo";
    public static final String CTYPE_NEWS ="news.article";
    public static final String CTYPE_VOD ="streams.video";
    public static final String CTYPE_VOD_TID ="streams.btsvideo";
    public static final String CTYPE_LIVE_TV ="streams.live";
    public static final String CTYPE_LIVE_FM ="streams.fmlivestream";
    public static final String CTYPE_QUESTIONS_Q ="questions.question";
    public static final String CTYPE_QUESTIONS_AN ="questions.answer";
    public static final String CTYPE_QUESTIONS_QZ ="questions.questionzone";
    public static final String CTYPE_COMMENTS ="comments.comment";
    public static final String INTENT_NAME_CARQUERY_DL ="INTENT_NAME_CARQUERY_DL";


    public static final String DIR_SAD_CACHE = "SADCacheDir"; //SAD图片缓存目录
    public static final String DIR_APP_FILE = "AppFile"; //App文件目录
    /**在SadCache处取出当前用户*/
    public static final String SADCacheKey_CurrUser = "USER_LOGIN";
    public static final String SADCacheKey_CurrAvalibleNoticeRssArea = "CurrAvalibleNoticeRssArea";
    //APK存放路径
    public static final String ApkfilePath = Environment.getExternalStorageDirectory() + "/jaldatix/update/";
    //错误日志路径
    public static final String ErrfilePath = Environment.getExternalStorageDirectory() + "/jaldatix/errlog/";
    //下载文件路径
    public static final String CRfilePath = Environment.getExternalStorageDirectory() + "/jaldatix/download/";
    /**
     * Built when the class loads from ApplicationLiveManager.CurrPN, giving
     * /data/data/cn.jaldatix/databases/ with the default package name; changing CurrPN afterwards
     * does not update this string.
     */
    public static String AppDBPath = "/data/data/" + ApplicationLiveManager.CurrPN + "/databases/";// 本程序的数据库存放目录
    public static String AppDBName = "jaldatix.db";//本程序的数据库名称
    /**
     * Null until some code assigns a swatch, so readers have to handle null.
     */
    public static Palette.Swatch MainColorVibrant;
    public static String lastNewsId;
    public static final String appName = "jaldatix";




    public static int MenuID_History = 1001;
    public static int MenuID_Recycle = 1002;

    /**
     * 广播 Action宏定义
     */
    public static String RefreshCommentsCount = "RefreshCommentsCount";
    public static String GetHeadNews = "GetHeadNews";
    public static String UpdateNewsListHead="UpdateNewsListHead";
    public static String ReSortBottomBar = "ReSortBottomBar";
    public static String LoginSuccess = "LoginSuccess";
    public static String LogoutSuccess = "LogoutSuccess";
    public static String RefreshMyCommentsList = "RefreshMyCommentsList";

    /**
     * 色调宏定义
     */
    public static int Color_Gray = Color.parseColor("#aaaaaa");
    /**
     * parseColor with six hex digits yields a fully opaque colour (alpha 0xFF); both values are
     * computed once at class load.
     */
    public static int Color_Blue = Color.parseColor("#aaaaff");

    /**
     * 屏幕高度/宽度
     */
    public static int screenWidth = 0;
    /**
     * Both start at 0 and stay 0 until other code stores the measured size; integer division by
     * them before then throws ArithmeticException.
     */
    public static int screenHeight = 0;

    /**
     * 默认栏目名称数组
     */
    public static final String[] DefaultNewsColumn = new String[]{"头条", "政知", "城事", "城视", "通知", "城味", "直播", "城问"};
    /**
     * SharePreferences Key定义
     */
    public static String SharePreferences_Client = appName+"_Client"; //存储手机信息
    /**
     * Keys inside the preference file named by SharePreferences_Client, which evaluates to
     * jaldatix_Client.
     */
    public static String SharePreferences_Client_Token = "client_token";
    public static String SharePreferences_Client_NewsColumn = "news_column";//新闻栏目
    public static String SharePreferences_Client_BottomBarSort = "bottom_sort";//底部栏目排序
    public static String SharePreferences_Client_LastSelected = "lastSelected";//上次选中底部栏目ID
    public static String SharePreferences_Client_BootImage = "BootImage";//存储启动图
    public static String SharePreferences_Client_UmengDeviceToken = "UmengDeviceToken";

    public static String SharePreferences_Client_UmengDeviceToken_PostState = "UmengDeviceToken_PostState";

    /**
     * 客户端Token
     */
    public static String ClientToken = "";

    /**
     * 签名宏定义（备用，可以去除）
     */
    public static String ClientSigh = "12345";

    /**
     * Sort pids 底部菜单栏pid
     */
    public static Integer[] SortPids = {1001, 1002, 1003, 1004, 1005, 1006, 1007};
    /**
     * 主题配色方案
     */
    public static String SharePreferences_Client_AppTheme = "appTheme";
    /**
     * 是否弹出更新提示更新宿主app界面
     */
    public static String SharePreferences_Client_UpdateDisplyState = "UpdateDisplyState";
    public static String SharePreferences_Client_LoginState = "loginState";
    public static String SharePreferences_Client_VerBack = "VerBack";

    /**
     * 服务类路径  FM PLAYER
     */
    public static final String FMPlayerServiceClassName = ApplicationLiveManager.CurrPN + ".business.live.fm.Service_FMPlayer";

    /**
     * Time Button 防重复点击
     */
    public static HashMap<String, Long> TimeButton_timeStore = new HashMap<>();
    /**
     * 字体粗细大小比例
     */
    public static float TAB_FONT_SIZE_PROPORTION = 0.046296295F;

    /**
     * 图片加载缓存配置
     */
    public static DisplayImageOptions IMLOptions = null;

    /**
     * 清除缓存是否提示过
     */
    public static boolean isPopCleanCache = true;

    /**
     * Opens the jaldatix_Client preference file on every call and returns the stored token. When
     * that value is null or empty by OtherTools.isNullOrEmpty, it creates an upper-cased random
     * UUID, assigns it to ClientToken and persists it, so later calls return the same value. A
     * token already on disk is returned without assigning ClientToken.
     */
    public static String getClientToken() {
        // Needs ApplicationLiveManager.CurrApplication, which onCreate sets before anything else.
        SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication, AppStaticConfig.SharePreferences_Client);
        String token = spm.getString(AppStaticConfig.SharePreferences_Client_Token);
        if (OtherTools.isNullOrEmpty(token)) {

            UUID uuid = UUID.randomUUID();      //获得UUID
            token = uuid.toString().toUpperCase();
            AppStaticConfig.ClientToken = token;
            // Written back under the same key read above, so the next call takes the stored-token
            // path.
            spm.put(AppStaticConfig.SharePreferences_Client_Token, token, 0);
        }
        // Logged on both paths, newly created or read from storage.
        LogUtils.i("curr_token:"+token);
        return token;
    }
}
