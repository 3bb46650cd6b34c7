/*
 * Static bridge between the Cocos2d-x game and Android services. init stores the game activity,
 * sets the resource path, and starts the share, payment and update SDKs. The other methods report
 * back to the game in two ways: through global Lua functions, or through a Lua callback id that is
 * released after one use. Work that opens UI or SDK dialogs is posted to the UI thread, and calls
 * into Lua are posted back to the GL thread. Most methods dereference mContext, so init must run
 * first. sendLog appends text to a file on the SD card and also reports it over HTTP.
 */
package com.kb4399.kbpp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.kb4399.util.FileUtil;
import com.sj4399.autoupdate.YjDialogButtonListener;
import com.sj4399.autoupdate.YjDownloadListener;
import com.sj4399.autoupdate.YjUpdateApi;
import com.sj4399.autoupdate.YjUpdateCheckListener;
import com.sj4399.pay.YjPaymentApi;
import com.sj4399.pay.internal.YjLog;
import com.sj4399.pay.model.Order;
import com.sj4399.pay.model.User;
import com.sj4399.pay.wigdet.OnYjLoginDestroyListener;
import com.sj4399.pay.wigdet.OnYjLoginListener;
import com.sj4399.pay.wigdet.OnYjPayResultListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class KbJni
{
	/**
	 * Set only by init. Any method that dereferences it before init has run throws a
	 * NullPointerException.
	 */
	public static Cocos2dxActivity mContext;
	
	public static void init(Cocos2dxActivity context){
		mContext = context;
		// Builds the path as SD card root + "/" + appFileDir + "/", and stores it under the key
		// resPath through Cocos2dxHelper so the game side can read it.
		Config.appPath = FileUtil.getSDcardPath() + "/" + Config.appFileDir+"/";
		Cocos2dxHelper.setStringForKey("resPath", Config.appPath);
		//增加支付 升级,分享 初始化
		initShareSDK();
		initPaySDK();
		initUpdateSDK();
	}
	
	

	/**
	 * 初始化支付SDK
	 */
	public static void initPaySDK() {
		// Payment SDK debug logging follows Config.isDebug, which is false in Config.
		if (Config.isDebug) {
			YjLog.openDebugLog();
		}
		YjPaymentApi.getInstance().init(mContext);

	}

	/**
	 * 初始化升级
	 */
	public static void initUpdateSDK() {

		YjUpdateApi.getInstance().init(mContext);
		// 开启调试,默认是关闭的
		YjUpdateApi.getInstance().setDebug(Config.isDebug);
		// 设置为false或不设需只显示最新版本信息，不进行更新
		YjUpdateApi.getInstance().update(false);
		// 设置为true时强制更新
		YjUpdateApi.getInstance().forceUpdate(true);

		/** 版本检查 **/
		YjUpdateApi.setUpdateCheckListener(new YjUpdateCheckListener() {

			@Override
			public void onComplete(int param) {
				// Any code other than these four is ignored and shows no toast.
				switch (param) {
				case 20001:
					showToast("应用有更新");
					break;
				case 20002:
					showToast("当前为最新版本");
					break;
				case 20003:
					showToast("网络异常");
					break;
				case 20004:
					showToast("获取版本失败");
					break;
				}
			}
		});
		/** 更新提示框按钮监听 **/
		YjUpdateApi.setDialogButtonListener(new YjDialogButtonListener() {
			@Override
			public void onClick(int status) {

				// With only a default branch, every button status is ignored.
				switch (status) {
				default:
					break;
				}
			}
		});

		/** 下载监听 **/
		YjUpdateApi.setDownloadListener(new YjDownloadListener() {

			@Override
			public void onDownloadStart() {

			}

			@Override
			public void onDownloadProgress(int status) {
			}

			@Override
			public void onDownloadFinished(String file) {
				showToast("下载完成");
			}

			@Override
			public void onDownloadError(int status) {
				// An error code that is not listed here shows nothing.
				switch (status) {
				case 20010:
					showToast("更新失败");
					break;
				case 20011:
					showToast("网络异常");
					break;
				case 20012:
					showToast("下载失败");
					break;
				}
			}
		});

	}

	//允许手机或平板软件旋转屏幕
	public static void setOrientation(final int orientation) {
		// Orientation changes are posted to the UI thread because activity window calls must run
		// there.
		mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() { 
              mContext.setRequestedOrientation(orientation);              	
            }
		});
	}
	
	public static void doLogin() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the payment SDK already holds a user, no login dialog opens and the game gets
				// that user at once. Otherwise the dialog's result comes back through
				// loginCallback.
				if (YjPaymentApi.getInstance().getUser() != null) {

					User user = YjPaymentApi.getInstance().getUser();
					showToast("当前用户：" + user.getNickName());
					loginCallback(user);
				} else {

					YjPaymentApi.getInstance().openLogin(
							new OnYjLoginListener() {

								@Override
								public void onComplete(User user) {
									loginCallback(user);
								}

								@Override
								public void onCancel() {
									// On cancel, both close callbacks reach Lua with an empty
									// string. They run on the GL thread, where the Lua state
									// lives.
									mContext.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge
											.callLuaGlobalFunctionWithString(
													"_closeWebViewCallback", "");
											Cocos2dxLuaJavaBridge
											.callLuaGlobalFunctionWithString(
													"_closePageViewCallback", "");
										}
									});
								}
							});
				}

			}
		});

	}

	/**
	 * Sends Lua a JSON string with the keys uid and token through _loginCallback. If put throws,
	 * whatever was added so far is still sent.
	 */
	private static void loginCallback(final User user) {
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.d("YjSDK", "登录成功,当前用户：" + user.getNickName());
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("uid", user.getUid());
					jsonObj.put("token", user.getAccessToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"_loginCallback", jsonObj.toString());
			}
		});

	}

	//注销
	public static void doLogout() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Lua gets _logoutCallback only after the SDK reports that the login was
				// destroyed, never before.
				YjPaymentApi.getInstance().destoryLogin(
						new OnYjLoginDestroyListener() {

							@Override
							public void onLoginDestory() {
								mContext.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge
										.callLuaGlobalFunctionWithString(
												"_logoutCallback", "");
									}
								});
								
							}
						});
			}
		});
	}

	public static void doPay(final String billNum, final float amount) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Order order = new Order();
				// Math.round on a float gives an int, so an amount of 9.5 becomes 10 and 9.4
				// becomes 9.
				order.setAmount(Math.round(amount));
				// 透传信息
				order.setMark(billNum);
				// The result field of the SDK's JSON reply is shown as a toast and then passed
				// unchanged to _payResultCallback. A cancel sends nothing to Lua.
				YjPaymentApi.getInstance().charge(order, new OnYjPayResultListener() {
					@Override
					public void onComplete(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							System.out.println("----result json----"
									+ jsonObject.toString());
							// If the reply has no result key, get throws a JSONException, and Lua
							// then receives no callback.
							final String msg = (String) jsonObject.get("result");
							if("充值成功".equals(msg)){
								showToast(msg);
							}else{
								showToast(msg);
							}
							mContext.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString("_payResultCallback", msg);
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onCancel() {

					}
				});
			}
		});

	}
	
	
	    public static void initShareSDK(){
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext);
	}

	/**
	 * 打开分享界面
	 */
	public static void openShareBoard(final String title, final String content,
			final String url, final String imageUrl) {
		Log.i("Kbpp", "openShareBoard>>>");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					OnekeyShare oks = new OnekeyShare(mContext);
					oks.setCallback(new ShareCallback());

					// imageUrl must not be null; only an empty string skips setting the image.
					// title, content and url are passed to the share dialog without any check.
					if (imageUrl.length() > 0) {
						oks.setImageUrl(imageUrl);
					}
					oks.setTitle(title);
					oks.setTitleUrl(url);
					oks.setText(content);
					oks.setUrl(url);
					// The site name comes from the app_name string resource.
					oks.setSite(mContext.getString(R.string.app_name));
					oks.setSiteUrl(url);
					oks.show(mContext);
				}

			}
		});

	}

	/**
	 * Reads the MAC address from the current Wi-Fi connection info, sends it to the Lua function
	 * luaCb, then releases that function, so each callback id serves exactly one call.
	 */
	public static void getLocalMacAddress(int luaCb) {
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCb, info.getMacAddress());
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCb);
		
	}

	public static void getVersionName(int luaCb) {
		String app_ver = "1";
		try {
			// If the package lookup fails, the default "1" is returned.
			app_ver = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("Kbpp", e.getMessage());
		}
		// Here is the return value
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCb, app_ver);
		// Don't leak the reference
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCb);
	}

	/**
	 * The float is sent to Lua as text through the callback id, which is then released.
	 */
	public static void getThisProcessMemeryInfo(int luaCb) {
		float mem = doGetMemeryInfo();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCb, String.valueOf(mem));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCb);
	}

	/**
	 * getTotalPrivateDirty reports kilobytes, so the value is in KB; for example, 20 MB of private
	 * dirty memory gives 20480.0.
	 */
	public static float doGetMemeryInfo() {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		Debug.MemoryInfo[] memoryInfoArray = activityManager
				.getProcessMemoryInfo(new int[] { pid });
		// Only this process's pid is queried, so the array has a single entry.
		return memoryInfoArray[0].getTotalPrivateDirty();
	}

	/**
	 * Callable from any thread, because the toast itself is posted to the UI thread.
	 */
	public static void showToast(final String msg) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 写入日志文件并通过http请求上报
	public static void sendLog(String tag, String msg) {
		// mkdirs creates each missing folder below the SD card root.
		String pathName = FileUtil.getSDcardPath() + "/" + Config.appFileDir+"/";
		File path = new File(pathName);
		// The log file is named by tag inside the app folder; for example, tag error.log gives
		// <sdcard>/<appFileDir>/error.log.
		File file = new File(pathName + tag);
		if (!path.exists()) {
			Log.d("TestFile", "Create the path:" + pathName);
			path.mkdirs();
		}
		
        try {
	        // 检测文件是否存在
	        if (!file.exists()) {
	            file.createNewFile(); // 不存在则创建
	        }
	        // 创建文件成功后，写入内容到文件里
	        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true)));
	        try {
		        out.write("\n\n");
		        out.write("====================================================================\n");
		        Date date=new Date();
		        out.write("现在的日期是 = " + date.toString() + "\n");
		        out.write(msg);
	        } finally {
		        // close in the finally block flushes the buffered text and releases the file, even
		        // when one of the writes throws.
		        out.close();
	        }
	        // 从这里可以看出写入数据多半是缓冲处理，止步前必须关闭 或flush
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        }
        // If encoding fails, the c parameter stays empty and the request is still sent.
        String encodedMsg ="";
        try {
	       	encodedMsg=URLEncoder.encode(msg,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
	        e1.printStackTrace();
        }
        // The whole message goes in the query string, so long logs make long URLs. The response is
        // not read. The request goes out on a thread of its own, since the crash report calls this
        // on the UI thread.
        String httpUrl = Config.host + "/trace/get?c=" + encodedMsg;
		final HttpGet httpRequest = new HttpGet(httpUrl);  
		new Thread() {
			public void run() {
				try{  
		            //创建HttpClient对象  
		            HttpClient httpclient = new DefaultHttpClient();  
		            //发送请求  
		            httpclient.execute(httpRequest);  
		            // A new client is created for each report, so its connection manager is shut
		            // down once the request completes.
		            httpclient.getConnectionManager().shutdown();
		         }catch(IOException e){
			         e.printStackTrace();
		         }
			}
		}.start();
        
	}
}
