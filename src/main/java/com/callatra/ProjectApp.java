/*
 * Application entry point that, on each process start, copies the bundled SQLite files into the
 * app's database folder, then sets up sharing, image loading and the IM/live modules, with some IM
 * setup done only in the main process. Static getters lazily open greenDAO masters and sessions
 * over those files and cache them for the process. getDaoSession rebuilds the user-data session
 * when a preference flag marks a database change, picking a file name suffixed by the stored user
 * id. A list of registered activities lets callers finish them all or end the process.
 */
package com.callatra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralania.R;
import com.callatra.prefs.SharedPrefsHelper;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoMasterTiKu;
import com.callatra.bean.DaoSession;
import com.callatra.bean.DaoSessionTiKu;
import com.callatra.common.LogUtil;
import com.callatra.live.LiveAccount;
import com.callatra.live.base.LiveBase;
import com.callatra.live.base.util.setup.LiveInit;
import com.callatra.live.base.util.log.LiveLogUtils;
import com.callatra.live.base.util.process.ProcessUtils;
import com.callatra.live.config.LiveConfig;
import com.callatra.live.im.activity.LoginActivity;
import com.callatra.live.im.prefs.ImAccountStore;
import com.callatra.live.im.prefs.ImNotificationStore;
import com.callatra.live.im.util.storage.ImCommon;
import com.callatra.live.im.util.storage.ImConstants;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * ProjectApp: 全局 Application 入口，负责初始化项目核心依赖与第三方 SDK。
 */
public class ProjectApp extends Application {

	public static final String TAG = "ProjectApp";

	/** 初始化数据库 **/
	private static DaoMaster daoMaster;
	/**
	 * The cached DAO objects are filled lazily by the getters below; only daoMaster and daoSession
	 * are ever reset, in getDaoSession.
	 */
	private static DaoMasterTiKu daoMasterTiKu;
	private static DaoSession daoSession;
	private static DaoSessionTiKu daoSessionTiKu;
	/**
	 * SQLite 数据库存放路径
	 */
	private static final String DATABASE_DIR = "/data/data/com.dralania/databases";
	/**
	 * 旧数据库文件名，存在时会被删除并清空偏好设置
	 */
	private static final String DATABASE_NAME = "politics";
	/**
	 * 数据库名：SQLite数据库【用户自建数据】使用
	 */
	private static final String SELF_DATABASE_NAME = "politics_self";
	/**
	 * 数据库名：SQLite数据库【试题】使用
	 */
	private static final String TIKU_DATABASE_NAME = "politics_tiku";

	/**
	 * Assigned at the start of onCreate and null before it, so getInstance and getAppContext
	 * return null until then.
	 */
	private static ProjectApp instance;

	/**
	 * Keeps insertion order and duplicates; the same activity added twice appears twice.
	 */
	private List<Activity> activities = new LinkedList<>();


	public static boolean enabled=false;

	{
		//微信
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		//QQ
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the copy steps, which pass instance to the preference helper.
		instance = this;
		Config.DEBUG = false;//是否debug
		//初始化分享
		UMShareAPI.get(this);

		// An empty uid targets the base file name "politics_self", copied only if it does not
		// exist yet.
		copySelfDatabase(this, false, "");
		try {
			// The default true forces an overwrite of the question database while the flag is
			// unset or true; afterwards it is set false so later starts only copy when the file is
			// missing. If reading or writing the flag throws, the non-forced copy runs instead.
			if (SharedPrefsHelper.getBoolean("is_choose_tiku_117", true, instance)) {
				copyTikuDatabase(this, true);
				SharedPrefsHelper.setBoolean("is_choose_tiku_117", false, instance);
			} else {
				copyTikuDatabase(this, false);
			}
		} catch (Exception e) {
			copyTikuDatabase(this, false);
		}
		//-----------------初始化多个单例-------------------
		AppSingletons.getInstance().init(getApplicationContext());

		//-----------配置ImageLoader---------------------
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_headimg_icon) //设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.personal_headimg_icon) //设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(configuration);

		//-----------------初始化直播模块---------------------
		LiveAccount.init(this);
		// buildLoginInfo returns null when no account and token are stored, and the SDK is then
		// started without login info.
		NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
		LiveInit.init(this);

		// Application.onCreate runs in every process of the app, so the parser registration, IM,
		// logger and config setup are limited to the process whose name equals the package name.
		if (isMainProcess()) {
			//注册自定义消息附件解析器
			NIMClient.getService(MsgService.class).registerCustomAttachmentParser(LiveConfig.getInstance().getAttachmentParser());
			ImCommon.init(this, null);
			LiveBase.init(this);
			LiveAccount.initIm();
			//初始化日志模块
			initLogger();
			//配置初始化
			LiveConfig.getInstance().init();
		}
	}

	/******************************** 初始化im ****************************** */
	private LoginInfo buildLoginInfo() {
		String account = ImAccountStore.getAccount();
		String token = ImAccountStore.getToken();
		// Both account and token must be non-empty; only the value given to LiveAccount is
		// lowercased, and LoginInfo keeps the stored case.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
			LiveAccount.setAccount(account.toLowerCase());
			return new LoginInfo(account, token);
		} else {
			return null;
		}
	}

	private SDKOptions buildSdkOptions() {
		SDKOptions options = new SDKOptions();

		// 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
		StatusBarNotificationConfig config = ImNotificationStore.getNotificationConfig();
		// A previously saved config is reused, otherwise defaults are built; the fields set below
		// are written back so the next start loads them.
		if (config == null) {
			config = new StatusBarNotificationConfig();
		}
		// 点击通知需要跳转到的界面
		config.notificationEntrance =  LoginActivity.class ;
		config.notificationSmallIconId = R.drawable.app_icon;
        // Points at the raw resource named "msg" inside this package.
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";
		options.statusBarNotificationConfig = config;
		ImNotificationStore.saveNotificationConfig(config);

		// 配置保存图片，文件，log等数据的目录
		String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim/";
		// Files go under "<external storage root>/<package name>/nim/".
		options.sdkStorageRootPath=sdkPath;
		Log.i("demo", LiveConfig.getInstance().getLogTag() + " demo nim sdk log path=" + sdkPath);
		// 云信SDK的数据库加密秘钥。
		options.databaseEncryptKey = "NETEASE";
		// 预加载附件
		options.preloadAttach = true;
		// Half the screen width, truncated: a width of 1080 gives 540, 1081 also gives 540.
		options.thumbnailSize = (int) (0.5 * LiveBase.screenWidth);
		options.userInfoProvider = null;
		options.messageNotifierCustomization = null;

		return options;
	}
	private boolean isMainProcess() {
		// The main process is the one whose name equals the package name.
		return getPackageName().equals(ProcessUtils.getProcessName(this));
	}
	private void initLogger() {
		String path = ImCommon.getDirectoryByType(ImConstants.TYPE_LOG);
		LiveLogUtils.init(path, 3);
		LiveLogUtils.log("demo", LiveConfig.getInstance().getLogTag() + " demo log path=" + path);
	}

	/*******************************  初始化im 结束 ******************************* */
	/**
	 * 拷贝SqliteDatabase数据库文件
	 *
	 * @param context 上下文
	 */
	public static void copyTikuDatabase(Context context, boolean isCreate) {
		LogUtil.error(TAG, "--------------------------------copyDatabaseTikuFile-" + isCreate);
		//先创建目录
		File dirs = context.getDatabasePath(TIKU_DATABASE_NAME).getParentFile();
		// A file named "politics" in the same folder is deleted if present, and all preferences
		// are cleared with it.
		File dirs2 = new File(dirs, DATABASE_NAME);
		if (dirs2.exists()) {
			dirs2.delete();
			SharedPrefsHelper.clearPrefs(instance);
		}
		// mkdir creates only the last folder level; its result is not checked.
		if (!dirs.exists() || isCreate) {
			try {
				dirs.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File file = new File(dirs, TIKU_DATABASE_NAME);
		// Copies when the file is missing or when isCreate forces it; a forced copy deletes the
		// existing file first.
		if (!file.exists() || isCreate) {
			try {
				if (file.exists()) {
					file.delete();
				}
				// Errors are printed and swallowed. The file is created before the copy and is
				// deleted again on failure, so a later call copies it again.
				file.createNewFile();
				InputStream is = context.getResources().openRawResource(R.raw.politics_tiku);
				// The whole resource is sized with available() and read in one call, then written
				// out in one write.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			}
		}
	}
	/**
	 * 拷贝SqliteDatabase数据库文件
	 *
	 * @param context 上下文
	 */
	public static void copySelfDatabase(Context context, boolean isCreate, String uid) {
		LogUtil.error(TAG, "--------------------------------copyDatabaseFile-");
		//先创建目录
		File dirs = context.getDatabasePath(SELF_DATABASE_NAME).getParentFile();
		if (!dirs.exists() || isCreate) {
			try {
				dirs.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The uid is appended directly, e.g. uid "42" gives "politics_self42"; an empty uid gives
		// the base name.
		File file = new File(dirs, SELF_DATABASE_NAME+uid);
		if (!file.exists() || isCreate) {
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				InputStream is = context.getResources().openRawResource(R.raw.politics_self);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.close();
			} catch (Exception e) {
				// Unlike the question copy, a failed copy leaves the file in place, so later calls
				// without isCreate skip it.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取Instance
	 *
	 * @return ProjectApp
	 */
	public static ProjectApp getInstance() {
		return instance;
	}

	/**
	 * 取得DaoMaster并对指定数据库 表进行初始化
	 *
	 * @param context 上下文
	 * @return 返回DaoMaster
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (null == daoMaster) {
			DaoMaster.OpenHelper helper;
			// The choice is made on "login_database_uid" being empty, but the suffix comes from
			// "user_id": with a non-empty uid flag and user_id "42" the file is "politics_self42".
			if(SharedPrefsHelper.getString("login_database_uid", context, "").equals("")){
				helper = new DaoMaster.DevOpenHelper(context, SELF_DATABASE_NAME, null);
			}else {
				helper = new DaoMaster.DevOpenHelper(context, SELF_DATABASE_NAME+ SharedPrefsHelper.getString("user_id", context, ""), null);
			}
			// greenDAO's DevOpenHelper opens or creates the file and drops and recreates the
			// tables on a schema upgrade.
			daoMaster = new DaoMaster(helper.getWritableDatabase());


		}
		// Once cached, later preference changes have no effect until getDaoSession clears
		// daoMaster.
		return daoMaster;
	}

	/**
	 * 取得DaoMasterTiKu
	 *
	 * @param context 上下文
	 * @return 返回DaoMasterTiKu
	 */
	public static DaoMasterTiKu getDaoMasterTiKu(Context context) {

		if (null == daoMasterTiKu) {
			DaoMasterTiKu.OpenHelper helper = new DaoMasterTiKu.DevOpenHelper(context, TIKU_DATABASE_NAME, null);
			daoMasterTiKu = new DaoMasterTiKu(helper.getWritableDatabase());
		}

		return daoMasterTiKu;
	}

	/**
	 * 取得DaoSession
	 */
	public static DaoSession getDaoSession(Context context) {
		// A value of "1" is consumed here: it is reset to "0" and both cached objects are dropped,
		// so the lines below reopen the file chosen by the current preferences.
		if(SharedPrefsHelper.getString("login_database_is_change", context, "0").equals("1")){

			SharedPrefsHelper.setString("login_database_is_change", "0", context);
			// 退出数据库
			daoSession=null;
			daoMaster=null;
		}
		if (null == daoSession) {
			if (null == daoMaster) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}

		return daoSession;
	}

	/**
	 * Alias of getDaoSession, including its database-change check.
	 */
	public static DaoSession getUserDaoSession(Context context) { return getDaoSession(context); }

	public static DaoSessionTiKu getQuestionDaoSession(Context context) { return getDaoSessionTiKu(context); }

	public static Context getAppContext() { return instance; }

	/**
	 * 取得DaoSessionTiKu
	 */
	public static DaoSessionTiKu getDaoSessionTiKu(Context context) {
		// The question session is cached for the process lifetime; no path here resets it.
		if (null == daoSessionTiKu) {
			if (null == daoMasterTiKu) {
				daoMasterTiKu = getDaoMasterTiKu(context);
			}
			daoSessionTiKu = daoMasterTiKu.newSession();
		}

		return daoSessionTiKu;
	}

	/**
	 * 添加Activity到容器中
	 *
	 * @param activity 当前Activity
	 */
	public void addActivity(Activity activity) {
		if (activities != null) {
			LogUtil.log(TAG,"添加了Activity："+activity);
			// List.add keeps duplicates, while removeActivity removes only the first matching
			// entry.
			activities.add(activity);
		}
	}

	/**
	 * 移除Activity
	 *
	 * @param activity 当前Activity
	 */
	public void removeActivity(Activity activity) {
		if (activities != null) {
			LogUtil.log(TAG,"移除了Activity："+activity);
			activities.remove(activity);
		}
	}

	/** The kept activities (AppManager finishes some of them by name). */
	public List<Activity> getActivities() {
		// Returns the live list itself, so changes by callers affect the finish loops below.
		return activities;
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void finishAllActivities() {
		// Only requests finish; entries stay in the list until removeActivity is called.
		if (activities != null) {
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}

	/**
	 * 完全退出应用程序
	 */
	public void exitApp() {
		if (activities != null) {
			LogUtil.log(TAG,"activity 个数"+activities.size());
			for (Activity activity : activities) {
				activity.finish();
			}
			// The process is killed right after finish is requested, so the activities' own
			// teardown may not run.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Same as finishAllActivities plus a count log; the list is not cleared and the process is not
	 * killed.
	 */
	public void logAndFinishActivities(){
		if (activities != null) {
			LogUtil.log(TAG,"activity 个数"+activities.size());
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}
}
