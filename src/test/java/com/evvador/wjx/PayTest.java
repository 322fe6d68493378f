/*
 * Runs Alipay and WeChat payments through the web bridge, with the SDK stubs switched between paid
 * and unpaid outcomes. The alipay test sends the same bridge URL twice, first unpaid and then
 * paid. weixinPay follows the WeChat round trip. It sets the stub's result code and starts the
 * bridge call. It then feeds the intent the shell sent to WXPayEntryActivity, and pauses and
 * resumes the shell so it reads the result the entry activity left in the application's task slot
 * 2. The After hook puts both stubs back to unpaid and cancelled, so each test starts from the
 * same state.
 */
package com.evvador.wjx;

import static com.evvador.wjx.BridgeTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.pay.Alipay;
import com.evvador.wjx.application.WjxApplication;
import com.evvador.wjx.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {
	/**
	 * Order template; %s fills outTradeNo, and an empty value there makes the server refuse the
	 * order.
	 */
	private static final String ORDER = "{\"subject\":\"会员\",\"body\":\"一年\",\"notifyUrl\":\"http://app.example/api/notify\","
			+ "\"outTradeNo\":\"%s\",\"money\":\"100\",\"callback\":\"paid\"}";

	@After
	public void unpaid() {
		Alipay.setPaid(false);
		// -2 is the code that weixinPayCancelledByDefault expects to give the cancelled toast.
		WXApi.setPayResult(-2);
	}

	@Test
	public void alipayUnpaidSaysWhyAndPaidCallsBack() throws Exception {
		String pay = call("alipay", "{\"subject\":\"会员\",\"body\":\"一年\",\"price\":\"0.01\",\"out_trade_no\":\"A1\","
				+ "\"notify_url\":\"http://app.example/api/notify\",\"callback\":\"paid\"}");
		page(pay);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// When unpaid, the shell reloads its client page instead of calling the paid callback.
		assertEquals("http://app.example/client/", lastLoaded());
		Alipay.setPaid(true);
		page(pay);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:paid();", lastLoaded());
	}

	/** Pays through WeChat and comes back to the shell; returns the toast shown there. */
	private String weixinPay(int errCode) throws Exception {
		WXApi.setPayResult(errCode);
		// Each call gets its own trade number from the code, for example "T0" and then "T-1", so
		// two payments in one test never share one.
		page(call("weixinPay", String.format(ORDER, "T" + errCode)));
		// The wait dialog's progress bar shows while the order is being prepared.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar).getVisibility());
		waitFor(() -> shadowOf(chrome).peekNextStartedActivity() != null);
		Intent wechatAnswer = nextStarted(chrome);
		Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer).setup();
		// The entry activity stores the WeChat code in task slot 2, where the shell picks it up.
		assertEquals(errCode, WjxApplication.getApplication().getTask(2));
		chromeController.pause().resume();
		// Resuming the shell consumes the code, clearing slot 2 so a later resume will not report
		// it again.
		assertNull(WjxApplication.getApplication().getTask(2));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weixinPayCancelledByDefault() throws Exception {
		assertEquals("支付取消", weixinPay(-2));
		assertEquals("http://app.example/client/", lastLoaded());
	}

	@Test
	public void weixinPayPaidCallsBackAndOtherCodesFail() throws Exception {
		assertEquals("支付成功", weixinPay(0));
		assertEquals("javascript:paid();", lastLoaded());
		assertEquals("支付失败", weixinPay(-1));
	}

	@Test
	public void weixinPayShowsTheServersRefusal() throws Exception {
		page(call("weixinPay", String.format(ORDER, "")));
		// The server's refusal of the empty trade number shows in a dialog, and WeChat is never
		// started.
		waitFor(() -> "订单号或金额无效".equals(dialogMsg()));
		assertNull(shadowOf(chrome).peekNextStartedActivity());
	}
}
