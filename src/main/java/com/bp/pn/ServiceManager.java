package com.bp.pn;

import android.content.Context;
import android.content.Intent;

/**
 * Starts NotificationService with the push server's address, the api key and the icon that its
 * notifications show.
 */
public class ServiceManager {
	private final Context context;
	private final Intent intent;

	public ServiceManager(Context context, String apiKey, String xmppHost, String xmppPort) {
		this.context = context;
		intent = new Intent(context, NotificationService.class).putExtra("apiKey", apiKey)
				.putExtra("xmppHost", xmppHost).putExtra("xmppPort", xmppPort);
	}

	public void setNotificationIcon(int iconId) {
		intent.putExtra("iconId", iconId);
	}

	public void startService() {
		context.startService(intent);
	}
}
