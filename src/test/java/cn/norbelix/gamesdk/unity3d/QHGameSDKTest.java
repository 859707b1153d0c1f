/*
 * Drives QHGameSDK against the stub SDK: setUp gives the plug-in an Activity and the game object
 * name "Game", and each test calls one plug-in method. openScreen then creates the stub screen,
 * which replies through Matrix.callback according to function_code. The replies become UnityPlayer
 * log lines or toasts, which the tests read back through Robolectric's shadows. Some tests skip
 * openScreen and answer Matrix.callback directly with crafted replies, to reach branches the stub
 * never produces.
 */
package cn.norbelix.gamesdk.unity3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QHGameSDKTest {
	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		QHGameSDK.initSDK("Game", false);
	}

	/** Creates the SDK screen that the last call started, as Android would, and returns its extras. */
	static Bundle openScreen() {
		// This takes the next started intent off the queue, so each call consumes one start, in
		// order.
		Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		Robolectric.buildActivity(ContainerActivity.class, intent).create();
		return intent.getExtras();
	}

	private static String unityMessages() {
		List<String> messages = new ArrayList<>();
		// The log order is kept, and List.toString gives the "[a, b]" form that the assertions
		// compare.
		ShadowLog.getLogsForTag("UnityPlayer").forEach(item -> messages.add(item.msg));
		return messages.toString();
	}

	@Test
	public void loginSendsEachNewCodeToTheGameObject() {
		QHGameSDK.login(true, false);
		assertEquals(1, openScreen().getInt("function_code"));
		QHGameSDK.login(true, false);
		openScreen();
		String messages = unityMessages();
		// Both codes must be 36 characters of hex digits and dashes, and (?!\1) rejects a second
		// code equal to the first.
		assertTrue(messages, messages.matches("\\[Game\\.revCode\\(([0-9a-f-]{36})\\), Game\\.revCode\\((?!\\1)[0-9a-f-]{36}\\)]"));
	}

	@Test
	public void switchAccountSendsTheNewCode() {
		QHGameSDK.doSdkSwitchAccount(false, true);
		assertEquals(14, openScreen().getInt("function_code"));
		assertTrue(unityMessages().matches("\\[Game\\.revSwitchCode\\([0-9a-f-]{36}\\)]"));
	}

	@Test
	public void quitChoiceTwoFinishesTheGame() {
		QHGameSDK.doSdkQuit(true);
		assertEquals(9, openScreen().getInt("function_code"));
		assertEquals("[Game.finish(dsa)]", unityMessages());
	}

	@Test
	public void forumOpensWithoutCallback() {
		// The stub screen gives no reply for code 8, so nothing may reach Unity.
		new QHGameSDK().doSdkBBS(true);
		Bundle extras = openScreen();
		assertEquals(8, extras.getInt("function_code"));
		assertTrue(extras.getBoolean("screen_orientation"));
		assertEquals("[]", unityMessages());
	}

	@Test
	public void payOpensTheOrderAndToastsTheResult() {
		QHGameSDK.setUserNameAndUserId("u1");
		QHGameSDK.setGameServerId("s7");
		QHGameSDK.setParam("600", "http://pay/notify", "tok", "10");
		QHGameSDK.doSdkPay(true, false);
		Bundle extras = openScreen();
		assertEquals(2, extras.getInt("function_code"));
		// Keys and expected values alternate, and the loop below steps by two and uses the key as
		// the failure message. The single id "u1" is expected under three keys, and the server id
		// under app_ext_1.
		String[] expected = {"amount", "600", "rate", "10", "access_token", "tok", "notify_uri", "http://pay/notify", "qihoo_user_id", "u1",
				"app_user_id", "u1", "app_user_name", "u1", "app_ext_1", "s7", "product_name", "元宝", "product_id", "100000", "app_name", "大闹西游"};
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], extras.getString(expected[i]));
		}
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payReplyWithoutErrorCodeShowsNoToast() {
		QHGameSDK.doSdkPay(true, false);
		// Only the callback is answered here; no screen is opened, so this crafted reply is the
		// only one.
		Matrix.callback.onFinished("{\"result\":1}");
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void failedOrUnreadableSignInSendsNull() {
		QHGameSDK.login(true, false);
		// A non-zero errno, missing data and an empty string must each send revCode with null.
		Matrix.callback.onFinished("{\"errno\":5,\"data\":{\"code\":\"c\"}}");
		Matrix.callback.onFinished("{\"errno\":0}");
		Matrix.callback.onFinished("");
		assertEquals("[Game.revCode(null), Game.revCode(null), Game.revCode(null)]", unityMessages());
	}

	@Test
	public void quitRepliesOtherThanTwoSendNothing() {
		QHGameSDK.doSdkQuit(true);
		Matrix.callback.onFinished("{\"which\":1}");
		Matrix.callback.onFinished("{}");
		assertEquals("[]", unityMessages());
	}

	@Test
	public void loadingDialogShowsThenHides() throws InterruptedException {
		QHGameSDK.showLoading("Wait", "Loading", false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Wait", shadowOf(dialog).getTitle());
		assertEquals("Loading", ((ShadowAlertDialog) shadowOf(dialog)).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		QHGameSDK.hideLoading();
		assertFalse(dialog.isShowing());
		// A second hide with no dialog showing must not throw.
		QHGameSDK.hideLoading();
		// Showing and hiding from a thread other than the main one must also leave the dialog
		// hidden once the main looper is idled.
		Thread unity = new Thread(() -> { QHGameSDK.showLoading("Wait", "Loading", false); QHGameSDK.hideLoading(); });
		unity.start();
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
