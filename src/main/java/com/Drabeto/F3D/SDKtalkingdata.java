/*
 * Turns pipe-delimited command strings into TalkingDataGA analytics calls. command splits the
 * string into key/value pairs and runs the handler named by the cmd key. It returns 0 on success,
 * 1 for a rejected command or a value that does not parse, and 2 when an account setter runs
 * before setaccount has stored an account. init has to come first and takes effect once; before
 * it, every other command returns 1. setaccount stores the account object that the name, type,
 * level, gender, age and game server setters all need.
 */
package com.Drabeto.F3D;

import com.Drabeto.jay.UIGlobal;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SDKtalkingdata
{

	/**
	 * Set by setAccount; while it is null, the account setters return 2.
	 */
	private static TDGAAccount tdaccount = null;
	/**
	 * Set only after sdkinit returns; it blocks a second init and gates every other command.
	 */
	private static boolean inited = false;

	public static int command(String s)
	{
		System.out.println(s);
		// The pipe is a regex metacharacter, so it has to be escaped here.
		String[] components = s.split("\\|");
		
		Hashtable<String, String> args = new Hashtable<String, String>();
		// Tokens pair up as key then value, so "cmd|setlevel|level|12" gives cmd=setlevel and
		// level=12. A trailing odd token is ignored, and a repeated key keeps its last value.
		for (int i = 0; i < components.length - 1; i+=2)
		{
			args.put(components[i], components[i+1]);
		}
		
		// An absent key gives null from get; the parsing handlers then return 1, while handlers
		// that take a string as it is pass the null on.
		String cmd = args.get("cmd");
		
		if (cmd.equals("init"))
		{
			// A repeated init returns 1 and leaves the first setup in place.
			if (inited) return 1;
			
			String AppID = "";
			try
			{
				AppID = args.get("appid");
			} catch (Exception e)
			{
				return 1;
			}
			
			String chanelId = "";
			try
			{
				chanelId = args.get("channel");
			} catch (Exception e)
			{
			}
			
			// inited is set only after sdkinit returns, so if sdkinit throws, init can be tried
			// again.
			sdkinit(AppID, chanelId);
			inited = true;
		}
		else if (!inited)
		{
			return 1;
		}
		else if (cmd.equals("resume"))
		{
			resume();
		}
		else if (cmd.equals("pause"))
		{
			pause();
		}
		else if (cmd.equals("setaccount"))
		{
			String id = "";
			try
			{
				id = args.get("id");
			} catch (Exception e)
			{
				return 1;
			}
			return setAccount(id);
		}
		else if (cmd.equals("setaccountname"))
		{
			String name = "";
			try
			{
				name = args.get("name");
			} catch(Exception e)
			{
				return 1;
			}
			return setAccountName(name);
		}
		else if (cmd.equals("setaccounttype"))
		{
			String type = "";
			try
			{
				type = args.get("type");
			} catch(Exception e)
			{
				return 1;
			}
			return setAccountType(type);
		}
		else if (cmd.equals("setlevel"))
		{
			String level = "";
			try
			{
				level = args.get("level");
			} catch(Exception e)
			{
				return 1;
			}
			return setLevel(level);
		}
		else if (cmd.equals("setgender"))
		{
			String gender = "";
			try
			{
				gender = args.get("gender");
			} catch(Exception e)
			{
				return 1;
			}
			return setGender(gender);
		}
		else if (cmd.equals("setage"))
		{
			String age = "";
			try
			{
				age = args.get("age");
			} catch(Exception e)
			{
				return 1;
			}
			return setAge(age);
		}
		else if (cmd.equals("setgameserver"))
		{
			String server = "";
			try
			{
				server = args.get("server");
			} catch(Exception e)
			{
				return 1;
			}
			return setGameServer(server);
		}
		else if (cmd.equals("chargerequest"))
		{
			String orderID = "";
			String productID = "";
			String amount = "";
			String currencyType = "";
			String virtualCurrencyAmount = "";
			String paymentType = "";
			
			try
			{
				orderID = args.get("orderid");
			} catch(Exception e)
			{
				return 1;
			}
			
			try
			{
				productID = args.get("productid");
			} catch(Exception e)
			{
			}
			
			try
			{
				amount = args.get("amount");
			} catch(Exception e)
			{
			}
			
			try
			{
				currencyType = args.get("currencytype");
			} catch(Exception e)
			{
			}
			
			try
			{
				virtualCurrencyAmount = args.get("vamount");
			} catch(Exception e)
			{
			}
			
			try
			{
				paymentType = args.get("paymenttype");
			} catch(Exception e)
			{
			}
			
			return onChargeRequest(orderID, productID, amount, currencyType, virtualCurrencyAmount, paymentType);
		}
		else if (cmd.equals("chargesuccess"))
		{
			String orderID = "";
			try
			{
				orderID = args.get("orderid");
			} catch(Exception e)
			{
				return 1;
			}
			
			onChargeSuccess(orderID);
		}
		else if (cmd.equals("reward"))
		{
			String virtualCurrencyAmount = "";
			String reason = "";
			
			try
			{
				virtualCurrencyAmount = args.get("vamount");
			} catch(Exception e)
			{
				return 1;
			}
			
			try
			{
				reason = args.get("reason");
			} catch(Exception e)
			{
			}
			
			return onReward(virtualCurrencyAmount, reason);
		}
		else if (cmd.equals("purchase"))
		{
			String item = "";
			String number = "";
			String price = "";
			
			try
			{
				item = args.get("item");
			} catch(Exception e)
			{
				return 1;
			}
			
			try
			{
				number = args.get("number");
			} catch(Exception e)
			{
			}
			
			try
			{
				price = args.get("price");
			} catch(Exception e)
			{
			}
			
			return onPurchase(item, number, price);
		}
		else if (cmd.equals("use"))
		{
			String item = "";
			String number = "";
			
			try
			{
				item = args.get("item");
			} catch(Exception e)
			{
				return 1;
			}
			
			try
			{
				number = args.get("number");
			} catch(Exception e)
			{
			}
			
			return onUse(item, number);
		}
		else if (cmd.equals("missionbegin"))
		{
			String id = "";
			
			try
			{
				id = args.get("id");
			} catch(Exception e)
			{
				return 1;
			}
			
			onBegin(id);
		}
		else if (cmd.equals("missioncomplete"))
		{
			String id = "";
			
			try
			{
				id = args.get("id");
			} catch(Exception e)
			{
				return 1;
			}
			
			onCompleted(id);
		}
		else if (cmd.equals("missionfail"))
		{
			String id = "";
			String cause = "";
			
			try
			{
				id = args.get("id");
			} catch(Exception e)
			{
				return 1;
			}
			
			try
			{
				cause = args.get("cause");
			} catch(Exception e)
			{
			}
			
			onFailed(id, cause);
		}
		else if (cmd.equals("event"))
		{
			// Passes the raw tokens rather than the pairs, because onEvent reads the event name at
			// index 3 and its own pairs from index 4; its return value is not used.
			onEvent(components);
		}
		
		// Reached after init, resume, pause, chargesuccess, the mission commands, event and any
		// unrecognised cmd, so each of these returns 0 once past the init check.
		return 0;
	}
	
	protected static void onBegin(String id)
	{
		TDGAMission.onBegin(id);
	}

	/**
	 * Both amount and vamount must parse as double; a missing value makes parseDouble throw, so
	 * the method returns 1 and nothing is sent.
	 */
	protected static int onChargeRequest(String orderID, String productID, String amount, String currencyType, String virtualCurrencyAmount, String paymentType)
	{
		double dAmount = 0;
		double dVirtualCurrencyAmount = 0;
		
		try
		{
			dAmount = Double.parseDouble(amount);
		}
		catch(Exception e)
		{
			return 1;
		}

		try
		{
			dVirtualCurrencyAmount = Double.parseDouble(virtualCurrencyAmount);
		}
		catch(Exception e)
		{
			return 1;
		}
		
		TDGAVirtualCurrency.onChargeRequest(orderID, productID, dAmount, currencyType, dVirtualCurrencyAmount, paymentType);
		return 0;
	}

	protected static void onChargeSuccess(String orderID)
	{
		TDGAVirtualCurrency.onChargeSuccess(orderID);
	}

	protected static void onCompleted(String id)
	{
		TDGAMission.onCompleted(id);
	}

	/**
	 * Expects the layout cmd|event|key|name|k1|v1|...: index 3 holds the event name and pairs
	 * start at index 4. Fewer than four tokens returns 1.
	 */
	protected static int onEvent(String[] args)
	{
		if (args.length < 4) return 1;
		Map<String, Object> argsList = new HashMap<String, Object>();
		for (int i = 4; i < args.length - 1; i+=2)
		{
			// Keys starting with an inner capital letter (B..Y) carry numeric values
			if (!args[i].isEmpty() && args[i].charAt(0) > 'A' && args[i].charAt(0) < 'Z')
			{
				try
				{
					// Integer is tried first, then Float: "Count|3" stores 3 and "Score|2.5"
					// stores 2.5f. If both fail, as for "Score|abc", the pair is dropped.
					argsList.put(args[i], Integer.parseInt(args[i+1]));
				}
				catch (Exception e)
				{
					try
					{
						argsList.put(args[i], Float.parseFloat(args[i+1]));
					}
					catch (Exception e1)
					{
					}
				}
			}
			else
			{
				// Keys whose first character is A, Z, a lowercase letter or anything else outside
				// B..Y keep their value as a string.
				argsList.put(args[i], args[i+1]);
			}
		}
		TalkingDataGA.onEvent(args[3], argsList);
		return 0;
	}

	protected static void onFailed(String id, String cause)
	{
		TDGAMission.onFailed(id, cause);
	}

	/**
	 * number must parse as int and price as double; otherwise the method returns 1 and nothing is
	 * recorded.
	 */
	protected static int onPurchase(String item, String amount, String price)
	{
		int iAmount = 0;
		double dPrice = 0;
		
		try
		{
			iAmount = Integer.parseInt(amount);
		}
		catch(Exception e)
		{
			return 1;
		}

		try
		{
			dPrice = Double.parseDouble(price);
		}
		catch(Exception e)
		{
			return 1;
		}
		
		TDGAItem.onPurchase(item, iAmount, dPrice);
		return 0;
	}
	
	protected static int onReward(String virtualCurrencyAmount, String reason)
	{
		double dVirtualCurrencyAmount = 0;
		
		try
		{
			dVirtualCurrencyAmount = Double.parseDouble(virtualCurrencyAmount);
		}
		catch(Exception e)
		{
			return 1;
		}
		
		TDGAVirtualCurrency.onReward(dVirtualCurrencyAmount, reason);
		return 0;
	}

	protected static int onUse(String item, String amount)
	{
		int iAmount = 0;
		
		try
		{
			iAmount = Integer.parseInt(amount);
		}
		catch(Exception e)
		{
			return 1;
		}

		TDGAItem.onUse(item, iAmount);
		return 0;
	}

	protected static void pause()
	{
		// Both lifecycle calls, like sdkinit, pass UIGlobal.active as the context.
		TalkingDataGA.onPause(UIGlobal.active);
	}

	protected static void resume()
	{
		TalkingDataGA.onResume(UIGlobal.active);
	}

	protected static void sdkinit(String AppID, String chanelId)
	{
		TalkingDataGA.init(UIGlobal.active, AppID, chanelId);
	}

	protected static int setAccount(String id)
	{
		// A null result also replaces any earlier account, so the later setters return 2 until
		// setaccount succeeds again.
		tdaccount = TDGAAccount.setAccount(id);
		return (tdaccount == null) ? 2 : 0;
	}

	protected static int setAccountName(String name)
	{
		if (tdaccount == null) return 2;
		tdaccount.setAccountName(name);
		return 0;
	}

	protected static int setAccountType(String type)
	{
		if (tdaccount == null) return 2;
		if (type == null) return 1;

		// Any string not matched below, including an empty one, records ANONYMOUS; matching is
		// exact and case-sensitive.
		TDGAAccount.AccountType mType = TDGAAccount.AccountType.ANONYMOUS;
		
		if (type.equals("91")) 				mType = TDGAAccount.AccountType.ND91;
		else if (type.equals("qq")) 		mType = TDGAAccount.AccountType.QQ;
		else if (type.equals("qqweibo")) 	mType = TDGAAccount.AccountType.QQ_WEIBO;
		else if (type.equals("registered")) mType = TDGAAccount.AccountType.REGISTERED;
		else if (type.equals("sinaweibo")) 	mType = TDGAAccount.AccountType.SINA_WEIBO;
		else if (type.equals("type1")) 		mType = TDGAAccount.AccountType.TYPE1;
		else if (type.equals("type2")) 		mType = TDGAAccount.AccountType.TYPE2;
		else if (type.equals("type3")) 		mType = TDGAAccount.AccountType.TYPE3;
		else if (type.equals("type4")) 		mType = TDGAAccount.AccountType.TYPE4;
		else if (type.equals("type5")) 		mType = TDGAAccount.AccountType.TYPE5;
		else if (type.equals("type6")) 		mType = TDGAAccount.AccountType.TYPE6;
		else if (type.equals("type7")) 		mType = TDGAAccount.AccountType.TYPE7;
		else if (type.equals("type8")) 		mType = TDGAAccount.AccountType.TYPE8;
		else if (type.equals("type9")) 		mType = TDGAAccount.AccountType.TYPE9;
		else if (type.equals("type10")) 	mType = TDGAAccount.AccountType.TYPE10;
		
		tdaccount.setAccountType(mType);
		return 0;
	}

	protected static int setAge(String age)
	{
		if (tdaccount == null) return 2;
		int iAge = 0;
		
		try
		{
			// A missing or non-numeric age returns 1 and leaves the account unchanged: "25" sets
			// 25, while "25.0" returns 1.
			iAge = Integer.parseInt(age);
		}
		catch(Exception e)
		{
			return 1;
		}
		tdaccount.setAge(iAge);
		
		return 0;
	}

	protected static int setGameServer(String server)
	{
		if (tdaccount == null) return 2;
		// The server string is passed on as it is, including null when the key was absent.
		tdaccount.setGameServer(server);
		return 0;
	}

	protected static int setGender(String gender)
	{
		if (tdaccount == null) return 2;
		if (gender == null) return 1;
		TDGAAccount.Gender mGender = TDGAAccount.Gender.UNKNOW;
		
		// Only exactly "female" or "male" match; anything else records UNKNOW.
		if (gender.equals("female")) 		mGender = TDGAAccount.Gender.FEMALE;
		else if (gender.equals("male")) 	mGender = TDGAAccount.Gender.MALE;
		
		tdaccount.setGender(mGender);
		return 0;
	}

	protected static int setLevel(String level)
	{
		if (tdaccount == null) return 2;
		int iLevel = 0;
		
		try
		{
			// Same rule as setAge: "12" sets level 12, while a missing or decimal level returns 1.
			iLevel = Integer.parseInt(level);
		}
		catch(Exception e)
		{
			return 1;
		}
		tdaccount.setLevel(iLevel);
		
		return 0;
	}
}
