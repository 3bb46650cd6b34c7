/*
 * Launch screen. On a first run or after an upgrade, a worker thread copies the bundled resource
 * zip from assets to the SD card, unzips it into the game folder, and then opens the game
 * activity. FileUtil.init receives mHandler, and its messages size and fill the progress bar. Two
 * SharedPreferences flags record each finished step, so an interrupted setup resumes at the step
 * that did not finish. On later launches the screen waits one second and goes straight to the
 * game.
 */
package com.kb4399.kbpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kb4399.util.FileUtil;

import java.io.InputStream;

public class Main extends Activity{
	
	/**
	 * These mirror the two saved flags. isFirstRun loads them, and the worker thread sets each one
	 * to true after its step succeeds.
	 */
	boolean isApk2SDCard = false;
	boolean isUnZipRes = false;
	private static final String Apk2SDCardFlag = "isApk2SDCard";
	private static final String UnZipResFlag = "isUnZipRes";
	private static final String versionCode = "versionCode";
	/**
	 * Static so the handler can reach them. onCreate assigns them before FileUtil receives the
	 * handler.
	 */
	private static ProgressBar pb;
	private static TextView notify;
	/** What progress values are divided by: 10000 when the total was scaled down, else 1 */
	private static int progressScale = 1;
	
    private Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) //覆写处理方法用于执行线程中获得的信息
        {
    		if (!Thread.currentThread().isInterrupted()) {
    			Log.i("handleMessage", msg.toString());
				switch (msg.what) 
		        { 
		        // what 0 sets the total. If the total is above 100000, the bar max is divided by
		        // 10000 and later progress is divided the same way. For example, 3,000,000 gives
		        // max 300 and scale 10000, while 80,000 keeps max 80,000 and scale 1.
		        case 0: 
		        	int max = msg.arg1;
		        	progressScale = max>100000 ? 10000 : 1;
		        	if(max>100000){
		        		pb.setMax(max/10000);
		        	}else{
		        		pb.setMax(msg.arg1);
		        	}
		        	pb.setProgress(0);
		        	break;
		        case 1: 
		        	// Progress values arrive in the same units as the total and are scaled like it.
		        	// For example, 1,500,000 becomes 150, which is 50% of 300.
		        	int curSize = msg.arg1 / progressScale; 
		        	int downloadspeed = msg.arg2; //下载速度
		        	pb.setProgress(curSize);
		        	// The 100l literal makes the multiplication long, so a large curSize cannot
		        	// overflow int before the division. For example, 150 of 300 gives 50.
		        	int result = (int)(curSize * 100l / pb.getMax());
		        	String type = "资源解压中...  ";
		        	notify.setText(type + result + "%  速度:" + downloadspeed + "KB/s  ");
		        	break; 
		        case 2:
		        	int progress1 = msg.arg1/progressScale;
		        	Log.e("ooooooooooooooooooooooooo", progress1+"++++"+pb.getMax());
		        	pb.setProgress(progress1);
		        	notify.setText("initializing:"+ progress1*100 / pb.getMax()  + "%");
		        	break;
		        case 3:
		        	// Unlike cases 1 and 2, case 3 uses arg1 as is, without progressScale.
		        	int progress2 = msg.arg1;
		        	pb.setProgress(progress2);
		        	notify.setText("loading:"+ progress2*100 / pb.getMax()  + "%");
		        	break;
		        } 
    		}
        } 
    };
	
	/**
	 * Handles the Back-key dialog: the positive button finishes this activity, and the negative
	 * button only closes the dialog.
	 */
	DialogInterface.OnClickListener listener= 
		 new DialogInterface.OnClickListener()
		 {                 
			 @Override
			 public void onClick(DialogInterface dialog, int which)
			 {       
				 switch(which)
				 {
				 case  AlertDialog.BUTTON_POSITIVE:
					 finish();
					 break;  
				 case  AlertDialog.BUTTON_NEGATIVE:
					 break;
				 }    
			}
		};
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		pb=(ProgressBar) findViewById(R.id.down_pb);
		notify=(TextView) findViewById(R.id.notify);
		// Both views stay hidden unless setup runs.
		pb.setVisibility(View.GONE);
		notify.setVisibility(View.GONE);
		try {
	        if(isFirstRun())
	        {          	
	        	pb.setVisibility(View.VISIBLE);
	        	notify.setVisibility(View.VISIBLE);
	        	//init 资源管理操作线程
				FileUtil.init(mHandler);
				// appPath is set here because the unzip target in extractResource is built from
				// it.
				Config.appPath = FileUtil.getSDcardPath() + "/" + Config.appFileDir+"/";
				extractResource();
			}
	        else
	        {
	    		// A Handler created on the main thread delays the move to the game by 1000 ms.
	    		new Handler().postDelayed(new Runnable()
	    		{
	    			public void run()
	    			{
	    				startGame();
	    			}
	    		}, 1000);
	        }
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}
	
	private void startGame()
	{		
		Intent it = new Intent(Main.this, Kbpp.class); //你要转向的Activity
		startActivity(it); //执行
		// finish removes this screen from the back stack, so pressing Back in the game does not
		// return to it.
		finish();
	}
	
	/**
	 * A higher versionCode is saved right away and both progress flags are cleared. This forces a
	 * full copy and unzip; a run that stopped halfway goes on at the next launch with the step
	 * whose flag is still clear.
	 */
	private boolean isFirstRun() {  
	    boolean firstRun = false;  
	    try {  
	        PackageInfo info = getPackageManager().getPackageInfo(  
	        getPackageName(), 0);  
	        int currentVersion =  info.versionCode;  
	        SharedPreferences settings = getSharedPreferences(Config.appSettingFile,MODE_PRIVATE);  
	        isApk2SDCard = settings.getBoolean(Apk2SDCardFlag, false);  
	        isUnZipRes = settings.getBoolean(UnZipResFlag, false); 
	        // Setup counts as unfinished while either flag is still false.
	        if(!isApk2SDCard||!isUnZipRes)
	        {
	        	firstRun = true;
	        }
	        // A missing versionCode reads as 0, so any installed versionCode above 0 counts as an
	        // upgrade on the first launch.
	        int lastVersion = settings.getInt(versionCode, 0); 
	        if (currentVersion > lastVersion){
	            settings.edit().putInt(versionCode, currentVersion).putBoolean(Apk2SDCardFlag, false)
	            		.putBoolean(UnZipResFlag, false).commit();  
	            isApk2SDCard = false;
	 	        isUnZipRes = false;
	            firstRun = true;  
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }  
	  
	    return firstRun;  
	}
	
	/** 
	* 在后台线程中拷贝并解压自带资源，完成后进入游戏
	*/ 
	public void extractResource() {  
	    try {  
	        new Thread() {  
	            public void run() {  
	                try {  
	                    // The copied zip goes to the SD card root, not into appFileDir.
	                    String targetFilePath = FileUtil.getSDcardPath() + "/" + Config.targetAssetsResZip;
	                    SharedPreferences settings = getSharedPreferences(Config.appSettingFile,MODE_PRIVATE); 
	                    Log.i("isApk2sdcard",String.valueOf(isApk2SDCard));
	                    Log.i("isUnZipRes",String.valueOf(isUnZipRes));
	                    //1.如果没有拷贝自带资源apk到sd卡，则先拷贝
	                    if(!isApk2SDCard)
	                    {
	                    	InputStream sourceFileStream = getResources().getAssets().open(Config.assetsResZip);                             
	    		            // available() is used as the total size that apk2SDCard reports for
	    		            // progress.
	    		            int max = sourceFileStream.available();
	    		            Log.i("targetFilePath", targetFilePath);
	    		            FileUtil.apk2SDCard(sourceFileStream, targetFilePath, max);
	    		            SharedPreferences.Editor editor = settings.edit();
	    					// Each flag is committed right after its step. If the app stops
	    					// between copy and unzip, the next launch skips the copy and only
	    					// unzips.
	    					editor.putBoolean(Apk2SDCardFlag, true);
	    					editor.commit();
		                    isApk2SDCard = true;  
	                    }
	                    //2.如果自带资源没有解压至游戏目录，则先解压
	                    if(!isUnZipRes)
	                    {
                            // The archive is unzipped into appPath + appUpdateRoot + "/", for
                            // example <sdcard>/<appFileDir>/Update/.
                            FileUtil.unZip(targetFilePath, Config.appPath+Config.appUpdateRoot+"/");	                    
	                        SharedPreferences.Editor editor = settings.edit();
	 					    editor.putBoolean(UnZipResFlag, true);
	                        editor.commit();
	                        isUnZipRes = true;  
	                    }
                        // startGame runs on this worker thread after both steps, and also from the
                        // catch block, so the game opens even if setup fails.
                        startGame();
	                } catch (Exception e) {  
	                e.printStackTrace(); 
	                //出错时仍然进入游戏
	                startGame();
	                }  
	            }  
	        }.start();  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	  
	}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i("Kbpp","onKeyDown>>>>>>>>>>>>>>>!!!!!!!!!");
		// Only the Back key opens the exit confirmation; other keys pass through with no action
		// here.
		if(keyCode==KeyEvent.KEYCODE_BACK) 
		{  
			AlertDialog isExit = new AlertDialog.Builder(this).create();   
			isExit.setTitle("系统提示");  
			isExit.setMessage("确定要退出吗");  
			isExit.setButton("确定", listener);  
			isExit.setButton2("取消", listener);    
			isExit.show();    
		}  
		return false;  
	}
	
}
