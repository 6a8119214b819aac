// Stand-in for TalkingData's virtual currency tracking: records charges and rewards (see
// TalkingDataGA.record).
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String productId, double amount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		TalkingDataGA.record("charge request " + orderId + " product=" + productId + " amount=" + amount
				+ " currency=" + currencyType + " vamount=" + virtualCurrencyAmount + " payment=" + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.record("charge success " + orderId);
	}

	public static void onReward(double virtualCurrencyAmount, String reason) {
		TalkingDataGA.record("reward vamount=" + virtualCurrencyAmount + " reason=" + reason);
	}
}
