/*
 * Runs the whole plug-in flow once against the stubs and prints the results instead of asserting.
 * It then connects the push service to an XMPP server on this machine and prints each new
 * notification. Each openScreen call follows the call that started a screen, because it takes the
 * next started activity.
 */
package cn.norbelix.gamesdk.unity3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.bp.call.U3dCallTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.HashSet;
import java.util.Set;

/**
 * The start: does what Unity and Android do for the plug-in, then waits 30 s for pushed messages.
 * Run: mvn -B -ntp test -Dtest=UnityExample [-Dxmpp.port=5222]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		// Sends Android log output, including the UnityPlayer stub's messages, to the console.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		QHGameSDK.initSDK("GameRoot", true);
		QHGameSDK.login(true, false);
		QHGameSDKTest.openScreen();
		QHGameSDK.doSdkSwitchAccount(true, false);
		QHGameSDKTest.openScreen();
		QHGameSDK.setUserNameAndUserId("player1");
		QHGameSDK.setGameServerId("server1");
		QHGameSDK.setParam("600", "http://127.0.0.1/notify", "token1", "10");
		QHGameSDK.doSdkPay(true, false);
		QHGameSDKTest.openScreen();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		QHGameSDK.doSdkQuit(true);
		QHGameSDKTest.openScreen();
		QHGameSDK.showLoading("Loading", "Please wait", false);
		System.out.println("loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		QHGameSDK.hideLoading();
		System.out.println("loading dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
		QHGameSDK.exitSDK();
		// The port comes from -Dxmpp.port and defaults to 5222. A server must already listen on
		// loopback at that port, such as PushServer started from its main.
		NotificationManager manager = U3dCallTest.startXmppService("example", System.getProperty("xmpp.port", "5222"));
		Set<Notification> shown = new HashSet<>();
		// Polls every 200 ms for 30000 ms. The set stops a notification from printing again on
		// later passes, since getAllNotifications returns them all each time.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			for (Notification notification : shadowOf(manager).getAllNotifications()) {
				if (shown.add(notification)) {
					System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TEXT));
				}
			}
		}
	}
}
