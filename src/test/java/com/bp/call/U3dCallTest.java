/*
 * Checks that lines pushed by a loopback PushServer become notifications with the app icon.
 * startXmppService, which UnityExample also uses, calls U3dCall.StartXmppService and builds
 * NotificationService from the next started-service intent. It then runs onStartCommand, which
 * returns before the connection thread has signed in.
 */
package com.bp.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bp.pn.NotificationService;
import com.seltatro.DnxyQihoo.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import xmpp.PushServer;

@RunWith(RobolectricTestRunner.class)
public class U3dCallTest {
	/** Calls StartXmppService on this machine and runs the service it started, as Android would. */
	public static NotificationManager startXmppService(String apiKey, String port) {
		U3dCall.StartXmppService(apiKey, "127.0.0.1", port);
		Robolectric.buildService(NotificationService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		return (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushedLinesBecomeNotifications() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back.
		PushServer server = new PushServer(0);
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		NotificationManager manager = startXmppService("key1", String.valueOf(server.getPort()));
		long deadline = System.currentTimeMillis() + 20000;
		// push returns 0 and sends nothing until a client has bound, so "first news" is retried
		// until one client got it or the shared 20-second deadline passes.
		while (server.push("first news") == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		server.push("second news");
		while (shadowOf(manager).size() < 2 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		Set<String> texts = new HashSet<>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
			texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
		}
		// The texts are compared as a set because the order in which notifications arrive is not
		// checked.
		assertEquals(new HashSet<>(Arrays.asList("first news", "second news")), texts);
	}
}
