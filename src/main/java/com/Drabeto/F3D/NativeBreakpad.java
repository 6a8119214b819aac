/*
 * Records native crashes through a loaded native library and uploads the resulting minidumps with
 * HTTP PUT. init must run first: it stores the dump directory, creates it and calls nativeInit,
 * which reports success with a positive result. The static setters fill shared state that dcb
 * reads when it builds the upload URL and the text report: the app name and version, the URL
 * template, the user data text and the light record. dcb picks the newest .dmp file and sends it
 * through upload, which builds a fresh client from getHttpClient for each request. The dump file
 * is deleted only when the server answers 200.
 */
package com.Drabeto.F3D;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NativeBreakpad 
{
	private static String TAG = "devuser";
	
	/**
	 * Empty until init gets past its checks; dcb lists this directory, so init has to run before
	 * dcb.
	 */
	private static String mDumpFileDir = "";
	
	/**
	 * Template with {appname}, {appversion} and {time} placeholders; when it is empty, dcb builds
	 * a fixed default URL instead.
	 */
	private static String mErrorUrl = "";
	private static String mAppName = "Unknown";
	private static String mAppVersion = "0.0.0";
	/**
	 * Text sent as a second upload after the dump; when it is empty, dcb skips that upload.
	 */
	private static String mReportUserdata = "";
	
	/**
	 * Set once by the static block; init returns false while this is false, so nativeInit is never
	 * called without the library.
	 */
	private static boolean loadBreakpadSuccess = false;
	
	/**
	 * Light record set by SetRecorddata; dcb appends it to the text report only while mUsing is
	 * true.
	 */
	private static String mName = "";
	private static int mType = 1;
	private static int mLength = 0;
	private static int mRange = 0;
	private static float mRed = 0.0f;
	private static float mGreen = 0.0f;
	private static float mBlue = 0.0f;
	private static float mX = 0.0f;
	private static float mY = 0.0f;
	private static float mZ = 0.0f;
	private static boolean mUsing = false;
	
    static 
    {
        try 
        {
        	// Any Throwable, including UnsatisfiedLinkError, is caught, so the class still loads
        	// and init can report the failure by returning false.
        	System.loadLibrary("breakpad");
        	loadBreakpadSuccess = true;
        } 
        catch (Throwable e) 
        {
        	loadBreakpadSuccess = false;
        	Log.e(TAG, "fail to load breakpad");
        }
    }
    
    /**
     * The version is always replaced, but an empty name keeps the previous one, so the name stays
     * "Unknown" until a non-empty name arrives.
     */
    public static void SetAppHeader(String name, String version)
    {
    	mAppVersion = version;
    	if(!name.isEmpty())
    		mAppName = name;
    }
    
    public static void SetErrorUrl(String url)
    {
    	mErrorUrl = url;
    }
    
    /**
     * Only stores the values; nothing is sent until dcb runs with using set to true.
     */
    public static void SetRecorddata(String name, int type, int length, int range, float r, float g, float b, float x, float y, float z, boolean using)
    {
    	mName = name;
    	mType = type;
    	mLength = length;
    	mRange = range;
    	mRed = r;
    	mGreen = g;
    	mBlue = b;
    	mX = x;
    	mY = y;
    	mZ = z;
    	mUsing = using;
    }
    
    public static void SetReportUserdata(String userdata)
    {
    	mReportUserdata = userdata;
    }
    
    // Uploads the newest .dmp file in the dump directory, then the report user data
    public static void dcb()
    {
    	File dumpDir = new File(mDumpFileDir);
    	File files[] = dumpDir.listFiles();
    	// index stays -1 when no .dmp file is found, and then nothing is uploaded.
    	int index = -1;
    	long latestM = 0;
    	for(int i = 0; i < files.length; i++)
    	{
    		if(!files[i].getName().endsWith(".dmp")) continue;
    		
    		long tmp = files[i].lastModified();
    		// The comparison is strict and starts from 0, so among files with the same time the
    		// first one listed wins, and a file whose lastModified is 0 is never chosen.
    		if(latestM < tmp)
    		{
    			latestM = tmp;
    			index = i;
    		}
    	}
    	
    	if(-1 != index)
    	{
    		// SSSS pads the milliseconds to four digits, so 45 ms gives "(0045)"; this stamp names
    		// the upload and feeds the md5 below.
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss(SSSS)");
			Date curDate = new Date(System.currentTimeMillis());
			String curTime = formatter.format(curDate);
    		
			String url;
    		if(mErrorUrl.isEmpty())
    		{
	    		url = "http://report.example:8111/log";
				url += "/" + mAppName;
				url += "/" + mAppVersion;
				url += '/';
				url += curTime;
				url += ".dmp";
    		}
    		else
    		{
    			// The template itself is kept, so each call fills in the current name, version and
    			// time. Turning ".txt" into ".dmp" lets one template serve both uploads, since the
    			// report URL swaps it back.
				url = mErrorUrl.replace("{appname}", mAppName).replace("{appversion}", mAppVersion)
						.replace("{time}", curTime).replace(".txt", ".dmp");
    		}
			
			// The digest always hashes the ".dmp" form of the name plus a fixed suffix, whichever
			// URL form is used, and the same query string is kept on the text upload.
			String md5 = stringToMD5(mAppName + "_" + mAppVersion + "_" + curTime + ".dmp" + "_devuserreport");
			url += "?md5=" + md5;
    		
    		// On failure the file stays, and since it is still the newest dump, the next call
    		// tries it again.
    		boolean rst = upload(url, new FileEntity(files[index], "binary/octet-stream"));
    		if(rst) files[index].delete();

			// The text report is sent whether or not the dump upload succeeded.
			if(!mReportUserdata.isEmpty())
			{
				try
				{
					// The Light Info block is added to this report only, not to the stored text.
					// Length goes last, unlike the setter's order.
					String report = mReportUserdata;
					if(mUsing)
						report += "|Light Info" + "|" + mName + "|" + mType + "|" + mRange + "|" + mRed + "|" + mGreen + "|" + mBlue + "|" + mX + "|" + mY + "|" + mZ + "|" + mLength;
					// Swapping .dmp for .txt gives the report URL; the md5 query is unchanged
					// because hex digits contain no '.'.
					upload(url.replace(".dmp", ".txt"), new StringEntity(report));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
    	}
    }
    
    /**
     * Builds a new client on each call, using HTTP/1.1, UTF-8 content, Expect: 100-continue and
     * 5000 ms limits for taking a pooled connection, connecting and reading.
     */
    private static HttpClient getHttpClient() 
    {    
        HttpParams params = new BasicHttpParams();  
    
        //一些基本参数    
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);    
        HttpProtocolParams.setUseExpectContinue(params, true);  
    
        //超时设置    
        /* 从连接池中取连接的超时时间 */    
        ConnManagerParams.setTimeout(params, 5000);    
        /* 连接超时 */    
        HttpConnectionParams.setConnectionTimeout(params, 5000);    
        /* 请求超时 */    
        HttpConnectionParams.setSoTimeout(params, 5000);  
    
        // 设置HttpClient只支持HTTP模式    
        SchemeRegistry schReg = new SchemeRegistry();    
        // Only plain http is registered, so a URL with another scheme makes execute throw; upload
        // catches that and returns false.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));    
    
        // 使用线程安全的连接管理来创建HttpClient    
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);    
        HttpClient client = new DefaultHttpClient(conMgr, params);  
        return client;    
     
    }  
    
    /**
     * Returns false for an empty or null directory, or when the library failed to load, without
     * changing any state.
     */
    public static boolean init( String dumpFileDir )
    {
        boolean bRet = true;
        if ( TextUtils.isEmpty(dumpFileDir) ) 
        {
            Log.e(TAG, "dumpFileDir can not be empty");
            return false;
        }
              
        if(!loadBreakpadSuccess) return false;
        
        // The directory is stored before nativeInit, so dcb can list it even if the native side
        // reports failure.
        mDumpFileDir = dumpFileDir;
        File file = new File(dumpFileDir);
        if(!file.exists())
            file.mkdirs();
        
        int ret = nativeInit( dumpFileDir );
        // Only a positive native result counts as success; 0 and negative values return false.
        bRet = (ret > 0);
        return bRet;
    }
    
    private static native int nativeInit( String dumpFileDir);

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null if the algorithm or
     * the encoding is unavailable.
     */
    public static String stringToMD5(String plainText)
    {  
        String rst = null;  
        try
        {  
            //获取 MessageDigest 对象，参数为 MD5 字符串，表示这是一个 MD5 算法
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //update(byte[])方法，输入原数据 
            md5.update(plainText.getBytes("UTF-8"));          
            //执行了 digest() 方法运算，返回的是一个 byte[] 16长度的数组
            byte[] byteBuffer = md5.digest();    
            StringBuilder strBuf = new StringBuilder(byteBuffer.length * 2);  
            //通过位运算，将原 byte[] 转换成 32 位的十六进制字符串
            for (byte b : byteBuffer)
            {    
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero so each byte gives two characters: 0x0a gives "0a" and -1 gives "ff".
                if((b & 0xff) < 0x10)
                    strBuf.append("0");  
                strBuf.append(Integer.toHexString(b & 0xff));
            }
            rst = strBuf.toString();
        }
        catch (NoSuchAlgorithmException e)
        {  
            e.printStackTrace();  
        }
        catch (UnsupportedEncodingException e)
        {  
            e.printStackTrace();  
        }
        return rst;
    }
    
    /**
     * Sends entity with HTTP PUT and returns true only for status 200; a null url, any other
     * status or any exception returns false.
     */
    public static boolean upload(String url, HttpEntity entity)
    {
    	boolean rst = false;
    	
        if(url != null)
        {
            try
            {
            	HttpPut put = new HttpPut(url);
            	
                System.out.println("Upload to " + url);
                        
                put.setEntity(entity);
                
                HttpClient httpClient = getHttpClient();
                HttpResponse res = httpClient.execute(put);
                int responseCode = res.getStatusLine().getStatusCode();
                if(responseCode != 200)
                    System.out.println("Upload error, HTTP code " + responseCode);
                else
                {
                    System.out.println("Upload finish, HTTP code " + responseCode);
                    rst = true;
                }
                // Each upload has its own client: close its connections once the status is read.
                httpClient.getConnectionManager().shutdown();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return rst;
    }
}
