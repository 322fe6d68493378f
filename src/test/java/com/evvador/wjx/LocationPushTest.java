/*
 * Drives the app's location and push features through the welcome screen and the web bridge, using
 * a fixed geocoder place and the push SDK as fakes. setFix feeds HostGeocoder a place whose fields
 * match PLACE, so the tests can compare stored and answered JSON text exactly. Bridge calls go
 * through AppTest's page helper, and the JavaScript the shell loads is read back with lastLoaded.
 * Location answers come from the "location" entry in SharedUtil.config(). Push answers come from
 * the two push id entries that binding stores there.
 */
package com.evvador.wjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;

import com.baidu.android.pushservice.PushManager;
import com.evvador.wjx.activity.ActivityWelcome;
import com.evvador.wjx.api.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.HostGeocoder;

public class LocationPushTest extends AppTest {
	/**
	 * The exact JSON expected from the setFix place: lat, lng, area, city, district, addr in that
	 * order, each value matching the setPlace arguments.
	 */
	private static final String PLACE = "{\"lat\":28.2,\"lng\":112.97,\"area\":\"湖南省\",\"city\":\"长沙市\",\"district\":\"雨花区\",\"addr\":\"韶山路1号\"}";
	private Application app;

	@Before
	public void app() {
		app = RuntimeEnvironment.getApplication();
	}

	private void setFix() {
		// Must run before the activity or bridge call that reads a fix, because the fix is
		// registered only when this is called.
		HostGeocoder.setPlace(app, LocationManager.NETWORK_PROVIDER, 28.2, 112.97, "湖南省", "长沙市", "雨花区", "韶山路1号");
	}

	@Test
	public void welcomeStoresThePlaceAndThePushIds() throws Exception {
		setFix();
		Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		// The welcome screen does its work and then finishes itself, so this wait is what makes
		// the stored values below ready to read.
		waitFor(welcome::isFinishing);
		SharedUtil config = SharedUtil.config();
		assertEquals(PLACE, config.getString("location"));
		// Both push ids must be all digits and must differ from each other, which shows two
		// separate values were stored rather than one copied into both.
		assertTrue(config.getString("push_channel_id").matches("\\d+"));
		assertTrue(config.getString("push_user_id").matches("\\d+"));
		assertFalse(config.getString("push_user_id").equals(config.getString("push_channel_id")));
	}

	@Test
	public void locationAnswersTheStoredPlaceAtOnce() {
		// A place is already stored, so a call without isRefresh is answered from it with no
		// waiting dialog.
		SharedUtil.config().put("location", "{\"city\":\"x\"}");
		page("callback://location?{\"callback\":\"cb\"}");
		assertEquals("javascript:cb('{\"city\":\"x\"}');", lastLoaded());
	}

	@Test
	public void locationRefreshWaitsThenAnswersTheNewPlace() {
		SharedUtil.config().put("location", "{\"city\":\"x\"}");
		setFix();
		openChrome(null);
		// Calls the WebViewClient directly instead of page(), so the waiting dialog can still be
		// seen showing before idle() lets the refresh finish.
		webShadow().getWebViewClient().shouldOverrideUrlLoading(web, "callback://location?{\"isRefresh\":true,\"callback\":\"cb\"}");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		// Once the looper runs, the dialog closes and the callback gets the fresh place instead of
		// the stored "x" city.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("javascript:cb('" + PLACE + "');", lastLoaded());
	}

	@Test
	public void locationWithNoFixAnswersEmpty() {
		// With nothing stored under "location", the callback receives an empty string argument.
		page("callback://location?{\"callback\":\"cb\"}");
		assertEquals("javascript:cb('');", lastLoaded());
	}

	@Test
	public void pushInfoAnswersTheBoundIds() {
		page("callback://pushInfo?{\"callback\":\"cb\"}");
		// Before any binding, both ids are answered as empty strings.
		assertEquals("javascript:cb('','');", lastLoaded());
		// Binding with a null key stores no ids, so the next answer is still two empty strings.
		PushManager.startWork(app, 0, null);
		idle();
		page("callback://pushInfo?{\"callback\":\"cb\"}");
		assertEquals("javascript:cb('','');", lastLoaded());
		PushManager.startWork(app, 0, "key");
		idle();
		page("callback://pushInfo?{\"callback\":\"cb\"}");
		SharedUtil config = SharedUtil.config();
		assertEquals("javascript:cb('" + config.getString("push_channel_id") + "','" + config.getString("push_user_id") + "');", lastLoaded());
		// No empty quoted argument is left once a real key has bound.
		assertFalse(lastLoaded().contains("''"));
	}
}
