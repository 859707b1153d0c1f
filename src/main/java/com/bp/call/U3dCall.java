/*
 * Starts the push notification service for the current Unity activity, using the given key, host
 * and port and the app icon for its notifications.
 */
package com.bp.call;

import com.bp.pn.ServiceManager;
import com.seltatro.DnxyQihoo.R;
import com.unity3d.player.UnityPlayer;

public class U3dCall {
	public static void StartXmppService(String apiKey,String xmppHost,String xmppPort){
		ServiceManager serviceManager = new ServiceManager(UnityPlayer.currentActivity, apiKey, xmppHost, xmppPort);
		serviceManager.setNotificationIcon(R.drawable.app_icon);
		serviceManager.startService();
	}
}
