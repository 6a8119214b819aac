// Stand-in for TalkingData's item tracking: records purchases and uses (see TalkingDataGA.record).
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.record("purchase " + item + " number=" + number + " price=" + price);
	}

	public static void onUse(String item, int number) {
		TalkingDataGA.record("use " + item + " number=" + number);
	}
}
