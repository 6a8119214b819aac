/*
 * Turns a pipe-separated command string into key/value pairs and, based on the cmd value, calls
 * the GalvaFen SDK, the active UI object or the renderer's message list. Queries such as channel
 * id, flags and capability checks run on the calling thread and return their answer as the int
 * result. Login, payment, reporting, menus and exit are posted with runOnUiThread, so the call
 * returns 0 before that work runs. Token lookup runs on a new thread and delivers its outcome
 * later as a FancyMessage on FancyGLRenderer.mMessages. The only state this class holds is the
 * static inited flag.
 */
package com.Drabeto.F3D;

import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.UIGlobal;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.gamedata.model.beanmodel.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.bean.AccessToken;

import java.util.Hashtable;

/**
 * Bridges text commands to the GalvaFen SDK. Each command is a string of pipe-separated key and value
 * pairs, and an int comes back.
 */
public class SDKxiyou {
	/**
	 * Set by the first init command and never cleared, so init reports success only once per
	 * process.
	 */
	private static boolean inited = false;
	
	/**
	 * Returns 0 by default, including for unknown commands and for every command whose work is
	 * posted to another thread; only init, getchannelid, getcurrflag, getmasterid, hasswitchlogin
	 * and hasaccountcenter can return anything else.
	 */
	public static int command(final String commandLine) {
        // Echoes the raw command line to standard output before parsing.
        System.out.println(commandLine);
        // The argument to split is a regex, so the pipe is escaped; "cmd|pay|price|600" becomes
        // four tokens.
        final String[] commands = commandLine.split("\\|");
        Hashtable<String, String> keyChain = new Hashtable<String, String>();
        // Tokens are paired as key, value; with an odd count the last token has no value and is
        // dropped, and a repeated key keeps the later value because put overwrites.
        for (int i = 0; i < commands.length - 1; i += 2) {
            keyChain.put(commands[i], commands[i + 1]);
        }
        
        // A line without a cmd key leaves this null, and the first equals call below then throws
        // NullPointerException out of command.
        String mainCommand = keyChain.get("cmd");
        int returnValue = 0;
        // Calling init a second time returns 1 without doing anything else.
        if (mainCommand.equals("init")) { //return 0 for init success, return 1 for already inited
            if (inited) {
                returnValue = 1;
            } else {
                inited = true;
            }
        } else if (mainCommand.equals("fancyfinish")) {
        	System.out.println("initFinished_####################");
            // Only sets the flag on the active UI object; nothing here waits for or reads it.
            UIGlobal.active.initFinished = true;
        }else if (mainCommand.equals("login")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	// 需要登陆
                	System.out.println("FancyGuo_####################" + "    login start");
                	GalvaFenUser.getInstance().login();
                	System.out.println("FancyGuo_####################" + "    login return");
                }
        	}); 
        }else if (mainCommand.equals("logout")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenUser.getInstance().logout();
                	// 销毁用户登陆的信息
                }
        	}); 
        }else if (mainCommand.equals("getchannelid")) {
        	// The SDK's channel value is returned directly as the command result.
        	returnValue = GalvaFenGameSDK.getInstance().getCurrChannel();
        }else if (mainCommand.equals("getcurrflag")) {
        	returnValue = GalvaFenGameSDK.getInstance().getCurrFlag();
        }else if (mainCommand.equals("getmasterid")) {
        	// getMasterID is parsed as an integer, so a non-numeric value throws
        	// NumberFormatException out of command.
        	returnValue = Integer.valueOf(GalvaFenGameSDK.getInstance().getMasterID());
        }else if (mainCommand.equals("hasswitchlogin")) {
        	// The boolean is encoded as 3 for true and 4 for false, the same convention
        	// hasaccountcenter uses.
        	returnValue = GalvaFenUser.getInstance().hasSwitchLogin() ? 3 : 4;
        }else if (mainCommand.equals("switchlogin")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	// 需要登陆
                	GalvaFenUser.getInstance().switchLogin();
                }
        	}); 
        }else if (mainCommand.equals("pay")) {
        	boolean fixedPay;
        	{
	        	String temp = "";	
	        	// Hashtable.get returns null for a missing key instead of throwing, so this catch
	        	// does not run for absent keys; the fixed key must be present or the equals call
	        	// below throws.
	        	try
	        	{
	        		temp = keyChain.get("fixed");
	        	}
	        	catch(Exception ex)
	        	{
	        		
	        	}	
	        	// Only the exact lowercase text true enables fixed pay; True or 1 count as false.
	        	fixedPay = temp.equals("true");
        	}
        	
        	int price;
        	{
        		String temp = "";	
	        	try
	        	{
	        		temp = keyChain.get("price");
	        	}
	        	catch(Exception ex)
	        	{
	        		
	        	}	
	        	// A missing or non-numeric price makes parseInt throw, which is caught here:
	        	// "price|600" gives 600, while "price|abc" or no price key gives 0.
	        	try
	        	{
	        		price = Integer.parseInt(temp);	
	        	}
	        	catch(Exception e)
	        	{
	        		price = 0;
	        	}
        	}
        	
        	String productId;
        	{
	        	// As with fixed, a missing key yields null rather than an exception, so the string
	        	// fields below pass null to PayParams when their key is absent.
	        	try
	        	{
	        		productId = keyChain.get("productid");
	        	}
	        	catch(Exception ex)
	        	{
	        		productId = "";
	        	}
        	}
        	
        	String productName;
        	{
	        	try
	        	{
	        		productName = keyChain.get("productname");
	        	}
	        	catch(Exception ex)
	        	{
	        		productName = "";
	        	}	
        	}
        	
        	String productDesc;
        	{
	        	try
	        	{
	        		productDesc = keyChain.get("productdesc");
	        	}
	        	catch(Exception ex)
	        	{
	        		productDesc = "";
	        	}
        	}
        	
        	
        	int count;
        	{
	        	try
	        	{
	        		// Missing or malformed count falls back to 0 through the parse exception.
	        		count = Integer.parseInt(keyChain.get("count"));
	        	}
	        	catch(Exception ex)
	        	{
	        		count = 0;
	        	}
        	}
        	
        	String serverId;
        	{
	        	try
	        	{
	        		serverId = keyChain.get("serverid");
	        	}
	        	catch(Exception ex)
	        	{
	        		serverId = "";
	        	}
        	}
        	String serverName;
        	{
	        	try
	        	{
	        		serverName = keyChain.get("servername");
	        	}
	        	catch(Exception ex)
	        	{
	        		serverName = "";
	        	}
        	}
        	String roleId;
        	{
	        	try
	        	{
	        		roleId = keyChain.get("roleid");
	        	}
	        	catch(Exception ex)
	        	{
	        		roleId = "";
	        	}
        	}
        	
        	String roleName;
        	{
	        	try
	        	{
	        		roleName = keyChain.get("rolename");
	        	}
	        	catch(Exception ex)
	        	{
	        		roleName = "";
	        	}
        	}
        	String roleLevel;
        	{
	        	try
	        	{
	        		roleLevel = keyChain.get("rolelevel");
	        	}
	        	catch(Exception ex)
	        	{
	        		roleLevel = "";
	        	}
        	}
        	
        	String vip;
        	{
	        	try
	        	{
	        		vip = keyChain.get("viplevel");
	        	}
	        	catch(Exception ex)
	        	{
	        		vip = "";
	        	}
        	}
        	String orderId;
        	{
	        	try
	        	{
	        		orderId = keyChain.get("orderid");
	        	}
	        	catch(Exception ex)
	        	{
	        		orderId = "";
	        	}
        	}
        	
        	String extension;
        	{
	        	// Unlike the other string fields, extension is explicitly turned from null into an
	        	// empty string.
	        	try
	        	{
	        		extension = keyChain.get("extension");
	        		if(extension == null)
	        			extension = "";
	        	}
	        	catch(Exception ex)
	        	{
	        		extension = "";
	        	}
        	}
        	
        	int ratio;
        	{
        		try
        		{
        			// The key read is spelled ration; a payload that sends ratio leaves this at 0.
        			ratio = Integer.parseInt((keyChain.get("ration")));
        		}
        		catch(Exception ex)
        		{
        			ratio = 0;
        		}
        	}
        	
        	String partyName;
        	{
        		try
        		{
        			partyName = keyChain.get("partyname");
        		}
        		catch(Exception ex)
        		{
        			partyName = "";
        		}
        	}
        	
        	int coinNum;
        	{
        		try
        		{
        			coinNum = Integer.parseInt((keyChain.get("coinnum")));
        		}
        		catch(Exception ex)
        		{
        			coinNum = 0;
        		}
        	}
        	
        	String coinName;
        	{
        		try
        		{
        			coinName = keyChain.get("coinname");
        		}
        		catch(Exception ex)
        		{
        			coinName = "";
        		}
        	}
        	
        	// Declared final so the UI-thread Runnable below can capture it.
        	final PayParams data = new PayParams();
        	// The price is used only for fixed pay; otherwise 0 is sent whatever the price key
        	// held.
        	if (fixedPay) {
        		data.setPrice(price);
        		data.setFixedPay(true);
          	} else {
          		data.setPrice(0);
          		data.setFixedPay(false);
          	}
        	data.setProductId(productId);
        	data.setProductName(productName);
        	data.setProductDesc(productDesc);
        	data.setBuyNum(count);
        	data.setServerID(serverId);
        	data.setServerName(serverName);
        	data.setRoleID(roleId);
        	data.setRoleName(roleName);
        	data.setRoleLevel(roleLevel);
        	// Pay reads the VIP level from the viplevel key, while report reads it from vip.
        	data.setVip(vip);
        	data.setOrderID(orderId);
        	data.setExtension(extension);
        	data.setRatio(ratio);
        	data.setCoinNum(coinNum);
        	data.setCoinName(coinName);
        	data.setPartyName(partyName);
        	
        	
        	// The payment call is queued on the UI thread, so command returns 0 before pay runs
        	// and no payment outcome comes back through this method.
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().pay(data);
                }
        	});
        }else if (mainCommand.equals("report")) {
        	int dataType;
        	{
        		try
        		{
        			// A missing or non-numeric datatype falls back to 0.
        			dataType = Integer.parseInt((keyChain.get("datatype")));
        		}
        		catch(Exception ex)
        		{
        			dataType = 0;
        		}
        	}
        	
        	String serverId;
        	{
        		try
        		{
        			serverId = keyChain.get("serverid");
        		}
        		catch(Exception ex)
        		{
        			serverId = "";
        		}
        	}
        	
        	String serverName;
        	{
        		try
        		{
        			serverName = keyChain.get("servername");
        		}
        		catch(Exception ex)
        		{
        			serverName = "";
        		}
        	}
        	
        	String roleId;
        	{
        		try
        		{
        			roleId = keyChain.get("roleid");
        		}
        		catch(Exception ex)
        		{
        			roleId = "";
        		}
        	}
        	
        	String roleName;
        	{
        		try
        		{
        			roleName = keyChain.get("rolename");
        		}
        		catch(Exception ex)
        		{
        			roleName = "";
        		}
        	}
        	
        	String roleLevel;
        	{
        		try
        		{
        			roleLevel = keyChain.get("rolelevel");
        		}
        		catch(Exception ex)
        		{
        			roleLevel = "";
        		}
        	}
        	
        	String moneyNum;
        	{
        		try
        		{
        			moneyNum = keyChain.get("moneynum");
        		}
        		catch(Exception ex)
        		{
        			moneyNum = "";
        		}
        	}
        	
        	long roleCTime;
        	{
        		try
        		{
        			// Both timestamps are parsed as long and default to 0 when absent or
        			// malformed, for example "rolectime|1700000000" gives 1700000000.
        			roleCTime = Long.parseLong(keyChain.get("rolectime"));
        		}
        		catch(Exception ex)
        		{
        			roleCTime = 0;
        		}
        	}
        	
        	long roleLevelimTime;
        	{
        		try
        		{
        			roleLevelimTime = Long.parseLong(keyChain.get("rolelevelimtime"));
        		}
        		catch(Exception ex)
        		{
        			roleLevelimTime = 0;
        		}
        	}
        	
        	String professionID;
        	{
        		try
        		{
        			professionID = keyChain.get("professionid");
        		}
        		catch(Exception ex)
        		{
        			professionID = "";
        		}
        	}
        	
        	String profession;
        	{
        		try
        		{
        			profession = keyChain.get("profession");
        		}
        		catch(Exception ex)
        		{
        			profession = "";
        		}
        	}
        	
        	String gender;
        	{
        		try
        		{
        			gender = keyChain.get("gender");
        		}
        		catch(Exception ex)
        		{
        			gender = "";
        		}
        	}
        	
        	String power;
        	{
        		try
        		{
        			power = keyChain.get("power");
        		}
        		catch(Exception ex)
        		{
        			power = "";
        		}
        	}
        	
        	String vip;
        	{
        		try
        		{
        			vip = keyChain.get("vip");
        		}
        		catch(Exception ex)
        		{
        			vip = "";
        		}
        	}
        	
        	String partyID;
        	{
        		try
        		{
        			partyID = keyChain.get("partyid");
        		}
        		catch(Exception ex)
        		{
        			partyID = "";
        		}
        	}
        	
        	String partyName;
        	{
        		try
        		{
        			partyName = keyChain.get("partyname");
        		}
        		catch(Exception ex)
        		{
        			partyName = "";
        		}
        	}
        	
        	String partyRoleID;
        	{
        		try
        		{
        			partyRoleID = keyChain.get("partyroleid");
        		}
        		catch(Exception ex)
        		{
        			partyRoleID = "";
        		}
        	}
        	
        	String partyRoleName;
        	{
        		try
        		{
        			partyRoleName = keyChain.get("partyrolename");
        		}
        		catch(Exception ex)
        		{
        			partyRoleName = "";
        		}
        	}
        	
        	String friendlist;
        	{
        		try
        		{
        			friendlist = keyChain.get("friendlist");
        		}
        		catch(Exception ex)
        		{
        			friendlist = "";
        		}
        	}
        	
        	// Built on the calling thread and then handed by reference to the UI-thread Runnable.
        	final UserExtraData extraData = new UserExtraData();
        	extraData.setDataType(dataType);
        	extraData.setRoleID(roleId);
        	extraData.setRoleName(roleName);
        	extraData.setRoleLevel(roleLevel);
        	extraData.setMoneyNum(moneyNum);
        	extraData.setServerID(serverId);
        	extraData.setServerName(serverName);
        	extraData.setRoleCTime(roleCTime);
        	extraData.setRoleLevelIMTime(roleLevelimTime);
        	extraData.setProfessionID(professionID);
        	extraData.setProfession(profession);
        	extraData.setGender(gender);
        	extraData.setPower(power);
        	extraData.setVip(vip);
        	extraData.setPartyID(partyID);
        	extraData.setPartyName(partyName);
        	extraData.setPartyRoleID(partyRoleID);
        	extraData.setPartyRoleName(partyRoleName);
        	extraData.setFriendList(friendlist);
        	
        	// needexit is read without a fallback, so a report command must include it or the
        	// equals call throws NullPointerException before anything is posted.
        	String needexitStr = keyChain.get("needexit");
        	final boolean needexit = needexitStr.equals("true");
        	
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	// The report is submitted first so that, when needexit is true, the data is
                	// handed to the SDK before the activity is finished and the process stops.
                	GalvaFenGameSDK.getInstance().submitExtraData(extraData);
                	// finish and System.exit come after the report is handed on, on the UI thread.
                	if(needexit)
                	{
                		UIGlobal.active.finish();
            	    	System.exit(0);
                	}
                }
        	});
        }else if (mainCommand.equals("checkupdate")) {
        	// checkupdate, showaccountcenter, antiaddiction, realname, showfloat, hidefloat and
        	// exit all follow the same pattern: post one SDK call to the UI thread and return 0.
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().checkUpdate();
                }
        	});
        }else if (mainCommand.equals("hasaccountcenter")) {
        	// Same 3 for true, 4 for false encoding as hasswitchlogin.
        	returnValue = GalvaFenGameSDK.getInstance().hasAccountCenter() ? 3 : 4;
        }else if (mainCommand.equals("showaccountcenter")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().showAccountCenter();
                }
        	});
        }else if (mainCommand.equals("antiaddiction")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().queryAntiAddiction();
                }
        	});
        }else if (mainCommand.equals("realname")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().realNameRegister();
                }
        	});
        }else if (mainCommand.equals("showfloat")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().showFloatMenu();
                }
        	});
        	
        }else if (mainCommand.equals("hidefloat")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().hideFloatMenu();
                }
        	});
        	
        }else if (mainCommand.equals("exit")) {
        	UIGlobal.active.runOnUiThread(new Runnable() {
                public void run() {
                	GalvaFenGameSDK.getInstance().exit();
                }
        	});
        	
        }else if (mainCommand.equals("gettoken")) {
        	// sdksid may be null when the key is absent; it is passed to getToken as it is.
        	final String sdksid = keyChain.get("sdksid");
        	try {
        		// getToken runs on a fresh background thread rather than the UI thread, and
        		// command returns 0 at once; the real result only reaches the caller later through
        		// the message queue.
        		new Thread(new Runnable() {
        			@Override
        			public void run() {
        				System.out.println("sdksid == " + sdksid);
        				AccessToken accessToken = GalvaFenUser.getInstance().getToken(sdksid);
        				String sdkstatus = "";
        				// A null token is reported as success=false; otherwise the token and
        				// openid are concatenated into the string without any escaping.
        				if (accessToken != null) {
        					sdkstatus = "return{sdk='xiyou',event='gettoken',success=true,token='"
        							+ accessToken.getToken() + "',opendid='" + accessToken.getOpenid() + "'}";
        				} else {
        					sdkstatus = "return{sdk='xiyou',event='gettoken',success=false}";
        				}

        				// 发送消息到主线程，进行数据回调
        				synchronized (FancyGLRenderer.render) {
        					// The message is created and added while holding the
        					// FancyGLRenderer.render monitor, so this code only changes mMessages
        					// under that lock.
        					FancyMessage tempMsg = new FancyMessage();
        					// The type 26 is what tags this message; its consumer is expected to
        					// match on that value.
        					tempMsg.mType = 26;
        					tempMsg.mStr = sdkstatus;
        					FancyGLRenderer.mMessages.add(tempMsg);
        				}
        			}
        		}).start();
        	} catch (Throwable e) {
        		e.printStackTrace();
        	}
        }else if(mainCommand.equals("getserlist")){
        	// Unlike most SDK calls here, this one runs directly on the calling thread and is not
        	// posted to the UI thread.
        	GalvaFenGameSDK.getInstance().requestAvailableServer();
 
        }else if(mainCommand.equals("androidexit")){
        	// Finishes the activity and then terminates the process from the calling thread,
        	// without going through the SDK's exit flow.
        	UIGlobal.active.finish();
    		
    		System.exit(0);
        
        }
        
        // Reached for every command that did not throw; posted work may still be pending when this
        // value is returned.
        return returnValue;
	}
}
