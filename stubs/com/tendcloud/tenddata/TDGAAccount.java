// Stand-in for TalkingData's game account: records what the game tells about the account (see
// TalkingDataGA.record).
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91,
		TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
	}

	public enum Gender {
		UNKNOW, MALE, FEMALE
	}

	private final String mId;

	private TDGAAccount(String id) {
		mId = id;
	}

	// No account for a missing or empty id.
	public static TDGAAccount setAccount(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		TalkingDataGA.record("account " + id);
		return new TDGAAccount(id);
	}

	public void setAccountName(String name) {
		TalkingDataGA.record("account " + mId + " name=" + name);
	}

	public void setAccountType(AccountType type) {
		TalkingDataGA.record("account " + mId + " type=" + type);
	}

	public void setLevel(int level) {
		TalkingDataGA.record("account " + mId + " level=" + level);
	}

	public void setGender(Gender gender) {
		TalkingDataGA.record("account " + mId + " gender=" + gender);
	}

	public void setAge(int age) {
		TalkingDataGA.record("account " + mId + " age=" + age);
	}

	public void setGameServer(String server) {
		TalkingDataGA.record("account " + mId + " server=" + server);
	}
}
