/*
 * Hosts a native game engine. It reads a '|' separated config from assets, builds the GL surface
 * and video view inside an absolute layout, and turns system events into FancyMessage objects
 * queued on FancyGLRenderer.mMessages. Those events are volume, battery, Wi-Fi signal,
 * connectivity, shake, device orientation, the back key, notification intents and lifecycle
 * changes. Every add to that queue in this class happens while holding the lock on
 * FancyGLRenderer.render, which is also held when battery and signal values are pushed into the GL
 * view. The same config supplies credentials for a game SDK whose callbacks become Lua table
 * source strings queued as type 26 messages. Lifecycle callbacks reach the SDK after the
 * activity's own handling, and login results wait for initFinished.
 */
package com.Drabeto.jay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.Drabeto.F3D.FancyJni;
import com.Drabeto.F3D.NativeBreakpad;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.GalvaFenCode;
import com.galvafen.sdk.IGalvaFenAntiAddictionListener;
import com.galvafen.sdk.IGalvaFenInitListener;
import com.galvafen.sdk.IGalvaFenPayListener;
import com.galvafen.sdk.IGalvaFenServerListener;
import com.galvafen.sdk.IGalvaFenUserListener;
import com.galvafen.sdk.IGalvaFenVersionListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.bean.AccessToken;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.fmod.FMODAudioDevice;

public class MainActivity extends Activity {
	/**
	 * Device orientation codes stored through SetDeviceOrientation and sent to the engine in type
	 * 27 messages; the orientation listener maps sensor degrees onto UP, RIGHT, DOWN and LEFT.
	 */
	public static final int _ORIENTATION_UNKNOWN = 0;
	public static final int _ORIENTATION_UP = 1;
	public static final int _ORIENTATION_DOWN = 2;
	public static final int _ORIENTATION_LEFT = 3;
	public static final int _ORIENTATION_RIGHT = 4;
	
	/**
	 * Static so it outlives activity recreation within the same process; initSDK registers its
	 * listeners and initializes the SDK only while this is false.
	 */
	private static boolean sdkinited = false;
	private FancyGLSurface mGLView;
	/**
	 * Filled by getData, which appends to this list on each call instead of replacing it.
	 */
	private List<String> data = new ArrayList<String>();
	private ShakeListener mShakeListener = null;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Network type name from the last connectivity broadcast that posted a message; a later
	 * broadcast with the same type name is ignored.
	 */
	private String mLastType = "";
	/**
	 * True from onCreate until the first onResume, so that first resume skips
	 * FancyJni.FancyRenderDevice(false), the call that otherwise undoes the
	 * FancyRenderDevice(true) made in onPause.
	 */
	private boolean mOnce = false;
	/**
	 * Video position in milliseconds saved in onPause; onResume seeks back and restarts playback
	 * only when it is above zero.
	 */
	private int mCurrentPosition = 0;
	public AudioManager mAudioManager;
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	private OrientationEventListener mOrientationListener = null;
	/**
	 * Volatile because the login thread polls it from the background; login results are held back
	 * until it becomes true.
	 */
	public volatile boolean initFinished = false;
	
	/**
	 * Lists the assets under "Sample" and keeps each entry whose name ends in "lua", using the
	 * part after the last '/' as the name; "a/b/intro.lua" adds "intro.lua".
	 */
	private List<String> getData() {
		String[] scripts = null;
		
	    try {
			scripts = getAssets().list("Sample");
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    for (int i = 0; i < scripts.length; i++) {
	    	// Get file name
	    	String[] subDirs = scripts[i].split("/");
	    	String fileName = subDirs[subDirs.length - 1];
	    	// Only the last three characters are compared, so a name such as "main.xlua" matches
	    	// as well.
	    	String subExt = fileName.substring(fileName.length() - "lua".length());
	        if (subExt.equals("lua"))
	        {
	        	data.add(fileName);
	        }
	    }

        return data;
	}

    /**
     * Picks one mount point from the ';' separated list built by getSdCardPath. With one entry,
     * that entry is returned; with several, the second is used when the first ends in "sdcard0" or
     * "sdcard2", otherwise the first. "/mnt/sdcard0;/mnt/ext;" splits into two entries, because
     * split drops the trailing empty piece, and yields "/mnt/ext"; an empty list yields "".
     */
    private String getPath() {
    	String sdDir = "";
        List<String> paths = new ArrayList<String>();
        sdDir = getSdCardPath();

        String[] spaths = sdDir.split(";");
        if (spaths.length == 1) {
            paths.add(spaths[0]);
        }
        else {
            String[] subPaths = spaths[0].split("/");
            if (subPaths[subPaths.length - 1].equals("sdcard2") || subPaths[subPaths.length - 1].equals("sdcard0")) {
                paths.add(spaths[1]);
            }
            else {
                paths.add(spaths[0]);
            }
        }
        return paths.get(0);
    }

    /**
     * Runs the shell "mount" command and reads its output line by line. Lines containing "secure"
     * or "asec" are skipped. For lines containing "fat" or "fuse", the second space-separated
     * column is appended with a trailing ';', so "/dev/fuse /mnt/sdcard fuse rw" adds
     * "/mnt/sdcard;". On an IOException whatever was collected so far is returned.
     */
    private String getSdCardPath() {
    	String path = new String();
    	try {
    		Runtime runtime = Runtime.getRuntime();
    		Process proc = runtime.exec("mount");
    		InputStream is = proc.getInputStream();
    		InputStreamReader isr = new InputStreamReader(is);
    		String line;
    		BufferedReader br = new BufferedReader(isr);
    		while ((line = br.readLine()) != null) {
    			if (line.contains("secure"))	continue;
    			if (line.contains("asec")) continue;

    			// "fat" is tested first, so a line containing both words contributes only once.
    			if (line.contains("fat")) {
    				String cols[] = line.split(" ");
    				if (cols != null && cols.length > 1) {
    					path = path.concat(cols[1] + ";");
    				}
    			}
    			else if (line.contains("fuse")) {
    				String cols[] = line.split(" ");
    				if (cols != null && cols.length > 1) {
    					path = path.concat(cols[1] + ";");
    				}
    			}
    		}
    	}
    	catch (FileNotFoundException e) {e.printStackTrace();}
    	catch (IOException e) {e.printStackTrace();}
    	return path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// The crash handler and the native Breakpad reporter are set up before anything else so
    	// later startup failures are captured; dumps go to files/breakpad, which findFile scans
    	// below.
    	CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init();
        
        NativeBreakpad.init(getFilesDir().toString() + "/breakpad");
        FancyJni.setAppOrientation(getResources().getConfiguration().orientation);
        
        mOnce  = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UIGlobal.active = this;
        UIGlobal.context = getApplicationContext();
        UIGlobal.handler = new UIMsgHandler();
        UIGlobal.videoview = new FancyVideoView(this);
        
        // Volume control
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        FancyJni.ReportOnStart(0);
        
        String configStr = "";
        
        // The whole asset is read in one call using available() as its size and decoded as GB2312.
        // If it cannot be opened, onCreate returns here, so no view, receiver, service or SDK is
        // set up.
        try {
			InputStream configStream = getAssets().open("fancy-dev.cfg");
			int size = configStream.available();
			byte[] buffer = new byte[size];
			configStream.read(buffer);
			configStream.close();
			configStr = new String(buffer, "GB2312");
		} catch (IOException e) {
			System.out.println("[FG] Can not find " + "fancy-dev.cfg");
			return;
		}
        
        // An empty config skips the view setup but still reaches the service start and SDK init
        // below, where every key lookup then yields null.
        if (!configStr.equals(""))
        {
        	// requestWindowFeature has to come before setContentView, which is why it precedes the
        	// layout setup.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
        	// When a dump exists, its full path is appended as one more key/value pair under
        	// "_FANCY_REPORT_FILENAME", so the engine receives it with the rest of the config.
        	String filename = findFile(getFilesDir().toString() + "/breakpad");
        	if (filename != null)
        	{
        		configStr = configStr + "|_FANCY_REPORT_FILENAME|" + getFilesDir().toString() + "/breakpad/" + filename; 
        	}
        	
        	mGLView = new FancyGLSurface(this, configStr, "", getAssets(), getFilesDir().toString());
        	// Create UIGlobal
        	UIGlobal.glView = mGLView;
        	UIGlobal.glLayout = new AbsoluteLayout(this);
        	UIGlobal.glLayout.setBackgroundColor(Color.BLACK);
        	setContentView(UIGlobal.glLayout);
        	
        	UIGlobal.CreateLayout(this);
        	
        	UIGlobal.glLayout.addView(mGLView);
        	// Every touch on the layout is handed to the video view and reported as consumed.
        	UIGlobal.glLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					UIGlobal.videoview.onTouchEvent(event);
					return true;
				}
			});
        	UIGlobal.glLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

                @Override
                public void onGlobalLayout() {
                }

            });

        	//Add broadcast monitoring
        	mReceiver = new BroadcastReceiver() {
				// One receiver serves all four registered actions by comparing the action string;
				// any action not matched is treated as a connectivity change.
				@Override
				public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION"))
					{
						SetGlobalMute();
					}
					else if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED"))
					{
						synchronized (FancyGLRenderer.render) {
							// Battery percentage from level and scale with integer division; level
							// 45 of scale 50 gives 45*100/50 = 90.
							mGLView.SetBatteryLevel(intent.getExtras().getInt("level")*100/intent.getExtras().getInt("scale"));
						}
					}
					else if (intent.getAction().equals("android.net.wifi.RSSI_CHANGED"))
					{
						synchronized (FancyGLRenderer.render) {
							WifiManager manager = (WifiManager)UIGlobal.active.getSystemService(Context.WIFI_SERVICE);
							// Reduces the current RSSI to one of five bars, 0 to 4.
							mGLView.SetSignalStrength(manager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 5));
						}
					}
					else
					{
						// If an active network exists and its type name equals the stored one,
						// nothing is sent; otherwise the name is stored. With no active network,
						// the stored name is kept and a type 18 message is still queued.
						ConnectivityManager connManager = (ConnectivityManager)UIGlobal.active.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (connManager != null) {
							NetworkInfo info = connManager.getActiveNetworkInfo();
							if (info != null) {
								if (mLastType.equals(info.getTypeName())) return;
								mLastType = info.getTypeName();
							}
							synchronized (FancyGLRenderer.render) {
								FancyMessage msg = new FancyMessage();
								msg.mType = 18;
								FancyGLRenderer.mMessages.add(msg);
							}
						}
					}
				}
			};
        	// The same receiver is registered once per action; BATTERY_CHANGED is sticky, so its
        	// registration delivers the current battery state at once.
        	registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        	registerReceiver(mReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        	registerReceiver(mReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        	registerReceiver(mReceiver, new IntentFilter("android.net.wifi.RSSI_CHANGED"));

        	// Shake detect
            mShakeListener = new ShakeListener(this);
            // Each shake queues a type 14 message.
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            	public void onShake() {
                	synchronized (FancyGLRenderer.render) {
                		FancyMessage msg = new FancyMessage();
                    	msg.mType = 14;
                    	FancyGLRenderer.mMessages.add(msg);
                	}
            	}
            });

            // Maps the sensor angle in degrees onto four orientations with gaps where the current
            // one is kept: (0,30] and above 330 are UP, (45,135] RIGHT, (150,210] DOWN, (225,315]
            // LEFT. So 90 gives RIGHT, while 40 or 220 leaves the orientation unchanged, as do
            // exactly 0 and the listener's unknown value.
            mOrientationListener = new OrientationEventListener(this) {
    			@Override
    			public void onOrientationChanged(int orientation) {
    				int newOrientation = mGLView.GetDeviceOrientation();
    				if (orientation > 0 && orientation <= 30) {
    					newOrientation = _ORIENTATION_UP;
    				}
    				else if (orientation > 45 && orientation <= 135) {
    					newOrientation = _ORIENTATION_RIGHT;
    				}
    				else if (orientation > 150 && orientation <= 210) {
    					newOrientation = _ORIENTATION_DOWN;
    				}
    				else if (orientation > 225 && orientation <= 315) {
    					newOrientation = _ORIENTATION_LEFT;
    				}
    				else if (orientation > 330) {
    					newOrientation = _ORIENTATION_UP;
    				}
    				// Only a change is stored in the GL view and queued as type 27 with the new
    				// code in mKey, so steady readings send nothing.
    				if (newOrientation != mGLView.GetDeviceOrientation()) {
    					mGLView.SetDeviceOrientation(newOrientation);
    					synchronized (FancyGLRenderer.render) {
    						FancyMessage msg = new FancyMessage();
    						msg.mType = 27;
    						msg.mKey = newOrientation;
    						FancyGLRenderer.mMessages.add(msg);
    					}
    				}
    			}
    		};
    		if (mOrientationListener != null) {
    			mOrientationListener.enable();
    		}
        }
        // Started whether or not the config was empty.
        startService(new Intent(this, MonitorService.class));

        
        String appid = "";
        String appkey = "";
        String appsecret = "";
        
        // The config is a '|' separated list of key/value pairs
        String[] sdkinfos = configStr.split("\\|");
        Hashtable<String, String> sdkInfo = new Hashtable<String, String>();
        // Tokens are paired as key, value, key, value; with an odd count the last token is
        // dropped. "appid|10|appkey|k|x" stores appid=10 and appkey=k and ignores "x", and a
        // repeated key keeps its later value.
        for(int i=0;i < sdkinfos.length-1 ;i= i+2){
        	sdkInfo.put(sdkinfos[i], sdkinfos[i+1]);
        }
        // Missing keys give null from the Hashtable, and those nulls are passed to initSDK
        // unchanged.
        appid = sdkInfo.get("appid");
    	appkey = sdkInfo.get("appkey");
    	appsecret = sdkInfo.get("appsecret");

    	initSDK(appid, appkey, appsecret);
    }
    
    /**
     * Reads the music stream volume and queues a type 25 message whose mIsSelect is true exactly
     * when that volume is 0; called from the volume broadcast and from onStart.
     */
    public void SetGlobalMute() {
    	synchronized (FancyGLRenderer.render) {
        	int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    		FancyMessage msg = new FancyMessage();
    		msg.mType = 25;
    		msg.mIsSelect = (current == 0);
    		FancyGLRenderer.mMessages.add(msg);
		}
    }
    
    /**
     * Returns the bare name of the most recently modified ".dmp" file in the directory, or null
     * when the path is empty or no dump is found. The comparison is strict, so on equal times the
     * earlier listed file wins, and a file reporting lastModified 0 is never chosen.
     */
    public String findFile(String path)
    {
    	if (path.isEmpty()) return null;
    	
    	final File file = new File(path);
        final File[] reports = file.listFiles();
        long newest = 0;
        int nidx = -1;
        for (int i = 0; i < reports.length; ++i)
        {
        	final File report = reports[i];
        	String filename = report.getName();
            if(!filename.endsWith(".dmp")) continue;
            
    		long time = report.lastModified();
	        if (newest < time)
	        {
	        	newest = time;
	        	nidx = i;
	        }
        }
        
        if (nidx != -1) return reports[nidx].getName();
        return null;
    }
    
    /**
     * Looks up this package's ApplicationInfo and returns the label the package manager gives for
     * it.
     */
    public String getApplicationName() {
        PackageManager pkgMgr = null;
        ApplicationInfo appInfo = null;
        try {
            pkgMgr = getPackageManager();
            appInfo = pkgMgr.getApplicationInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pkgMgr.getApplicationLabel(appInfo);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Resizes the video view, only if it already has layout params, and the GL view to the device
     * width and height reported by the native side.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams params = UIGlobal.videoview.getLayoutParams();
        if (params != null)
        {
        	params.width = FancyJni.getDeviceWidth();
        	params.height = FancyJni.getDeviceHeight();
        }
        mGLView.getLayoutParams().width = FancyJni.getDeviceWidth();
        mGLView.getLayoutParams().height = FancyJni.getDeviceHeight();
    }
   
    @Override
    public void onDestroy() {
    	// The GL view and the receiver are torn down before super.onDestroy; the SDK cleans up
    	// last.
    	if (mGLView != null) mGLView.destroy();
    	unregisterReceiver(mReceiver);
    	super.onDestroy();
    	
    	GalvaFenGameSDK.getInstance().onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key queues a type 12 message; every key returns false without the superclass
		// being called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			synchronized (FancyGLRenderer.render) {
				FancyMessage msg = new FancyMessage();
	    		msg.mType = 12;
	    		FancyGLRenderer.mMessages.add(msg);
    		}
		}
		return false;
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SDK sees the intent first; a "notifyid" extra other than -1 is then queued as type
		// 16 with the id in mKey.
		GalvaFenGameSDK.getInstance().onNewIntent(intent);
		if (intent == null) return;
		int notifyId = -1;
		notifyId = intent.getIntExtra("notifyid", -1);
		if (notifyId != -1)
		{
			synchronized (FancyGLRenderer.render) {
				FancyMessage msg = new FancyMessage();
	    		msg.mType = 16;
	    		msg.mKey = notifyId;
	    		FancyGLRenderer.mMessages.add(msg);
			}
		}
	}

	@Override
    protected void onPause() {
    	// Saves the video position, pauses the native render device, queues type 13 with mIsSelect
    	// false, and stops the shake and orientation listeners; onResume reverses each step.
    	UIGlobal.videoview.pause();
    	mCurrentPosition = UIGlobal.videoview.getCurrentPosition();
    	FancyJni.FancyRenderDevice(true);
    	
    	FancyMessage msg = new FancyMessage();	
    	msg.mType = 13;
    	msg.mIsSelect = false;
    	synchronized (FancyGLRenderer.render) {
    		FancyGLRenderer.mMessages.add(msg);
    	}
    	if (mShakeListener != null) mShakeListener.stop();
    	if (mOrientationListener != null) mOrientationListener.disable();
        super.onPause();
        
        GalvaFenGameSDK.getInstance().onPause();
    }
    
    @Override
	protected void onRestart() {
		super.onRestart();
		GalvaFenGameSDK.getInstance().onRestart();
	}

	@Override
    protected void onResume() {
    	// Replays the video from the saved position, resumes the render device except on the first
    	// resume, requests a frame, queues type 13 with mIsSelect true and restarts both
    	// listeners.
    	if (mCurrentPosition > 0)
    	{
    		UIGlobal.videoview.seekTo(mCurrentPosition);
    		UIGlobal.videoview.start();
    	}
    	
    	if (mOnce) {
    		mOnce = false;
    	}
    	else {
    		FancyJni.FancyRenderDevice(false);
    	}
    	
    	if (mGLView != null) mGLView.requestRender();
    	FancyMessage msg = new FancyMessage();	
    	msg.mType = 13;
    	msg.mIsSelect = true;
    	synchronized (FancyGLRenderer.render) {
    		FancyGLRenderer.mMessages.add(msg);
    	}
    	if (mShakeListener != null) mShakeListener.start();
    	if (mOrientationListener != null) mOrientationListener.enable();
        super.onResume();
        
        GalvaFenGameSDK.getInstance().onResume();
    }
    
    @Override
    public void onStart() {
        super.onStart();

    	// The FMOD device starts before the mute state is re-sent, so the engine learns the
    	// current volume each time the activity becomes visible.
    	mFMODAudioDevice.start();
    	
    	SetGlobalMute();

        GalvaFenGameSDK.getInstance().onStart();
    }
    
    @Override
    public void onStop() {
    	mFMODAudioDevice.stop();
    	// The shake listener is stopped here as well as in onPause; only onResume starts it again.
    	if (mShakeListener != null) mShakeListener.stop();
        super.onStop();
        
        GalvaFenGameSDK.getInstance().onStop();
    }

	/**
	 * Shows the SDK's "logo" layout with its "logo" drawable, then after a 2000 ms countdown,
	 * ticking every 100 ms with ticks ignored, restores UIGlobal.glLayout. Any exception is
	 * printed, and the timer is then not started.
	 */
	protected void showLogo() {
		System.out.println("Show logo");
	    try {
	    	setContentView(
			        GalvaFenResourceUtil.getLayout(this, "logo"));
	    	
	        ImageView logoImage = (ImageView)findViewById(GalvaFenResourceUtil.getId(this, "imageBitmap"));
	        
			logoImage.setImageDrawable(getResources().getDrawable(GalvaFenResourceUtil.getDrawable(this, "logo")));
	
			// set a counter to remove our background image
			CountDownTimer timer = new CountDownTimer(2000,100) {
			
			    public void onTick(long millisUntilFinished) {
			        // Do nothing - we have no progress to display
			    }
		
			    @SuppressWarnings("deprecation")
				public void onFinish() {
			    	
				    // remove logo and add our surface view
			    	setContentView(UIGlobal.glLayout);
		
			    }
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts any value with String.valueOf, so null becomes "null" and a JSON object its JSON
	 * text, then escapes it for a quoted Lua string. Backslash and both quote kinds get a leading
	 * backslash, newline and carriage return become \n and \r, and other control characters and
	 * DEL become a backslash and three decimal digits, so a tab (9) becomes \009.
	 */
	private static String escapeLuaString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (c < 0x20 || c == 0x7f) {
					// Always writing three digits stops a following digit from joining the escape:
					// a tab then '5' gives \0095, read back as tab and '5'.
					sb.append(String.format("\\%03d", (int) c));
				} else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Registers six SDK listeners and then initializes the SDK, all guarded by the static flag.
	 * Each listener parses the result JSON with fastjson and queues a type 26 message whose mStr
	 * is Lua source returning a table.
	 */
	private void initSDK(String appid, String appkey, String appsecret) {
		if (!sdkinited ) {
			GalvaFenGameSDK.getInstance().addInitListener(new IGalvaFenInitListener() {
				@Override
				public void onResult(String result) {
					// The status is parsed, but the switch has only a default branch, so no
					// message is queued.
					JSONObject json = JSON.parseObject(result);
					int resultStatus = json.getIntValue("status");
					switch (resultStatus) {
					default:
						break;
					}
				}
		    });
			
			GalvaFenGameSDK.getInstance().addUserListener (new IGalvaFenUserListener() {
				
				// Exit always queues a fixed table with needexit=true.
				@Override
				public void onExit(String result) {
					synchronized (FancyGLRenderer.render) {
	            		FancyMessage msg = new FancyMessage();
	                	msg.mType = 26;
	                	msg.mStr = "return{sdk='galvafen',event='exit', needexit=true}";
	                	
	                	FancyGLRenderer.mMessages.add(msg);
	            	}
				}

				// Work moves to a new thread so the SDK callback returns at once; that thread
				// sleeps in 100 ms steps until initFinished is true and only then parses the
				// result.
				@Override
				public void onLoginResult(final String result) {
					System.out.println("DevLog_####################   onLoginResult Start");
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							System.out.println("DevLog_####################   onLoginResult run");
							// Wait until the game has finished initializing
							while (true) {
								if(!initFinished){
									System.out.println("DevLog_####################   onLoginResult sleep");
									try {
										Thread.sleep (100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									break;
								}
							}

							System.out.println("DevLog_####################   onLoginResult break");
							String resultlogin = "";
							JSONObject jsonData = null;
							try {
								JSONObject json =  JSON.parseObject(result);
								int resultStatus = json.getIntValue("status");
								switch (resultStatus) {
									case GalvaFenCode.CODE_LOGIN_SUCCESS://登录成功的回调
									{
										// Success needs a non-empty "sid" under "data", otherwise
										// nothing is queued. The token is fetched on a further
										// thread, which queues success=true with the escaped token
										// and openid, or success=false when no token comes back.
										jsonData =  json.getJSONObject("data");
										final String sid = jsonData.getString("sid");
										if(TextUtils.isEmpty(sid)){
											return;
										}

										System.out.println("DevLog_####################   new Thread  before");
										new Thread(new Runnable(){
											@Override
											public void run() {
												System.out.println("DevLog_####################   timer  Start");

												AccessToken token = GalvaFenUser.getInstance().getToken(sid);
												String gettoken = "";
												if (token != null) {
													gettoken = "return{sdk='xiyou',event='gettoken',success=true,token='"+escapeLuaString(token.getToken())+"',opendid='"+escapeLuaString(token.getOpenid())+"'}";

												}
												else {
													gettoken = "return{sdk='xiyou',event='gettoken',success=false}";
												}
												System.out.println("DevLog_####################    getToken2");


												if (gettoken != "") {
													synchronized (FancyGLRenderer.render) {
														System.out.println("DevLog_####################    getToken3");
														FancyMessage msg = new FancyMessage();
														msg.mType = 26;
														msg.mStr = gettoken;
														FancyGLRenderer.mMessages.add(msg);
													}
												}

												System.out.println("DevLog_####################   new Thread  end");
											}
										}).start();

										System.out.println("DevLog_####################   new Thread  after");

									}

									break;
									// Fail and cancel set fixed tables. Other statuses, and the
									// success case whose reply comes from the token thread, leave
									// resultlogin empty, so nothing is queued below.
									case GalvaFenCode.CODE_LOGIN_FAIL://登录失败的回调
										resultlogin = "return{sdk='xiyou',event='login',success=false,state='fail'}";
										break;
									case GalvaFenCode.CODE_LOGIN_CANCEL://登录取消的回调

										resultlogin = "return{sdk='xiyou',event='login',success=false,state='cancel'}";
										break;
									default:
										break;
								}

								if (resultlogin != "") {
									synchronized (FancyGLRenderer.render) {
										FancyMessage msg = new FancyMessage();
										msg.mType = 26;
										msg.mStr = resultlogin;

										FancyGLRenderer.mMessages.add(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Throwable e) {
								// Any other throwable during parsing, such as a missing field, is
								// printed and ends the thread.
								e.printStackTrace();
							}
						}
					});
					t.start();



				}
				
				@Override
				public void onLogoutResult(String result) {
					synchronized (FancyGLRenderer.render) {
	            		FancyMessage msg = new FancyMessage();
	                	msg.mType = 26;
	                	msg.mStr = "return{sdk='xiyou',event='logout'}";
	                	
	                	FancyGLRenderer.mMessages.add(msg);
	            	}
				}
			});
			
			GalvaFenGameSDK.getInstance().addPayListener(new IGalvaFenPayListener() {
		    	// Maps the status onto one of five fixed tables, with unlisted statuses reported
		    	// as status='default', so every parsed result queues exactly one message.
		    	@Override
		    	public void onPayResult(String data) {

		    		try {
		    			int resultStatus = 0;
		    			JSONObject jsonResult =  JSON.parseObject(data);
		    			resultStatus = jsonResult.getIntValue("status");
		    			String finalresult = "";
		    			if (resultStatus == GalvaFenCode.CODE_PAY_SUCCESS) {//支付成功
		    				finalresult = "return{sdk='xiyou',event='pay',success=true}";       

		    			} else {      //支付失败
		    				if (resultStatus == GalvaFenCode.CODE_PAY_WAIT) { //支付等待
		    					finalresult = "return{sdk='xiyou',event='pay',success=false,status='paywait'}";                
		    				} else if (resultStatus == GalvaFenCode.CODE_PAY_CANCEL) { //支付取消
		    					finalresult = "return{sdk='xiyou',event='pay',success=false,status='paycancel'}"; 
		    				} else if (resultStatus == GalvaFenCode.CODE_PAY_FAIL) { //支付失败
		    					finalresult = "return{sdk='xiyou',event='pay',success=false,status='payfail'}"; 
		    				} else {
		    					finalresult = "return{sdk='xiyou',event='pay',success=false,status='default'}"; 
		    				}
		    			}                

		    			if (finalresult != "") {
		    				synchronized (FancyGLRenderer.render) {
		    					FancyMessage msg = new FancyMessage();
		    					msg.mType = 26;
		    					msg.mStr = finalresult;

		    					FancyGLRenderer.mMessages.add(msg);
		    				}
		    			}
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    });
			
			GalvaFenGameSDK.getInstance().addServerListener(new IGalvaFenServerListener() {
				
				// Success embeds the escaped JSON text of "data" as serlist; failure queues
				// success=false; any other status still queues a message with an empty mStr.
				@Override
				public void onResult(String result) {
					try {
						JSONObject json =  JSON.parseObject(result);
						int resultStatus = json.getIntValue("status");
						String myString = "";
						if (resultStatus == GalvaFenCode.CODE_SERVER_SUCCESS) {
							JSONObject jsonData =  json.getJSONObject("data");
							myString = "return{sdk='galvafen',event='getserList',success=true, serlist = '"+escapeLuaString(jsonData)+"'}";       
						} else if (resultStatus == GalvaFenCode.CODE_SERVER_FAIL) {
							myString = "return{sdk='xiyou',event='getserList',success=false}"; 
						}

						synchronized (FancyGLRenderer.render) {
							FancyMessage msg = new FancyMessage();
							msg.mType = 26;
							msg.mStr = myString;

							FancyGLRenderer.mMessages.add(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			
			GalvaFenGameSDK.getInstance().addVersionListener(new IGalvaFenVersionListener() {
				
				// A new version opens the "url" from "data" with ACTION_VIEW and still queues a
				// message with an empty mStr; any other status reports checkupdate with
				// success=false.
				@Override
				public void onResult(String result) {
					try {
						JSONObject json =  JSON.parseObject(result);
						int resultStatus = json.getIntValue("status");
						String resultString = "";
						if (resultStatus == GalvaFenCode.CODE_HAS_NEW_VERSION) {
							JSONObject jsonData =  json.getJSONObject("data");
							String url = jsonData.getString("url");
							Uri updateUri = Uri.parse(url);
							Intent updateIntent = new Intent(Intent.ACTION_VIEW, updateUri);
							startActivity(updateIntent); 
						} else {
							resultString = "return{sdk='xiyou',event='checkupdate',success=false}"; 
						}

						synchronized (FancyGLRenderer.render) {
							FancyMessage msg = new FancyMessage();
							msg.mType = 26;
							msg.mStr = resultString;

							FancyGLRenderer.mMessages.add(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			
			GalvaFenGameSDK.getInstance().addAntiAddictionListener(new IGalvaFenAntiAddictionListener() {
				
				// A successful query maps the "antiaddiction" value to code 0, 1 or 2; an unlisted
				// value leaves the string empty but it is queued anyway, and a failed query
				// reports success=false.
				@Override
				public void onResult(String resultdata) {
					try {
						JSONObject json =  JSON.parseObject(resultdata);
						int resultStatus = json.getIntValue("status");
						String returnString = "";
						if (resultStatus == GalvaFenCode.CODE_QUERY_ANTIADDICTION_SUCCESS) {
							JSONObject jsonData =  json.getJSONObject("data");
							int result = jsonData.getIntValue("antiaddiction");
							switch (result) {
							case GalvaFenCode.CODE_ANTIADDICTION_UNKNOWN:
								returnString = "return{sdk='xiyou',event='antiaddiction',success=true,code=0}";
								break;
							case GalvaFenCode.CODE_ANTIADDICTION_JUVENILES:
								returnString = "return{sdk='xiyou',event='antiaddiction',success=true,code=1}";
								break;
							case GalvaFenCode.CODE_ANTIADDICTION_ADULT:
								returnString = "return{sdk='xiyou',event='antiaddiction',success=true,code=2}";
								break;
							default:
								break;
							}

						} else {
							returnString = "return{sdk='xiyou',event='antiaddiction',success=false}"; 
						}

						synchronized (FancyGLRenderer.render) {
							FancyMessage msg = new FancyMessage();
							msg.mType = 26;
							msg.mStr = returnString;

							FancyGLRenderer.mMessages.add(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			});
			
			// Listeners are added before init is called so callbacks raised during init have
			// receivers; the flag is set only after init returns.
			GalvaFenGameConfig gameConfig = new GalvaFenGameConfig();
			gameConfig.setAppId(appid);
			gameConfig.setAppKey(appkey);
			gameConfig.setSecretKey(appsecret);
			gameConfig.setDebugState(false);
			gameConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			GalvaFenGameSDK.getInstance().init(this, gameConfig);
			sdkinited = true;
		}
	}
}
