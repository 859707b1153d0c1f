/*
 * Runs as a started, unbound service: each start makes sure the "push" channel exists, then opens
 * the connection on a new thread because Android forbids network calls on the main thread. The
 * connection lives only in that thread's local variable. Its message listener, which Smack runs on
 * its own threads, posts every notification and takes each id from the shared counter.
 */
package com.bp.pn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Signs in to the push server anonymously over XMPP, with the api key as its resource, and shows
 * the body of each message that arrives as a notification.
 */
public class NotificationService extends Service {
	/**
	 * incrementAndGet yields 1, 2, 3 and so on even across listener threads, so a new message
	 * never replaces an earlier notification.
	 */
	private final AtomicInteger notificationId = new AtomicInteger();

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
		new Thread(() -> connect(intent, manager)).start();
		// If Android kills the service, it restarts it with this same intent, so connect reads the
		// same extras again.
		return START_REDELIVER_INTENT;
	}

	private void connect(Intent intent, NotificationManager manager) {
		String host = intent.getStringExtra("xmppHost");
		// This is 0 when setNotificationIcon was never called before the start.
		int iconId = intent.getIntExtra("iconId", 0);
		try {
			XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(host).setHostAddress(InetAddress.getByName(host))
					.setPort(Integer.parseInt(intent.getStringExtra("xmppPort")))
					.setSecurityMode(SecurityMode.disabled).performSaslAnonymousAuthentication()
					.setResource(intent.getStringExtra("apiKey")).build());
			connection.addAsyncStanzaListener(stanza -> manager.notify(notificationId.incrementAndGet(),
					new Notification.Builder(this, "push").setSmallIcon(iconId)
							.setContentText(((Message) stanza).getBody()).build()), MessageWithBodiesFilter.INSTANCE);
			connection.connect().login();
		} catch (Exception e) {
			Log.e("NotificationService", "XMPP connection to " + host + " failed", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
