/*
 * Stand-in for the Alipay payment service (billing, not rebuilt): pay answers on the main thread,
 * unpaid unless a test's own call to setPaid says otherwise.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Alipay {
	private static boolean paid;
	private String payInfo;

	/** For a test's own call only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void makePayInfo(String subject, String body, String price, String tradeNo, String notifyUrl) {
		payInfo = "out_trade_no=" + tradeNo + "&subject=" + subject + "&body=" + body + "&total_fee=" + price + "&notify_url=" + notifyUrl;
	}

	public void pay(Activity activity, final AlipayListiner listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid && payInfo != null) {
					listener.onSuccess();
				} else {
					listener.onFail("支付未完成");
				}
			}
		});
	}

	public interface AlipayListiner {
		void onSuccess();

		void onFail(String msg);
	}
}
