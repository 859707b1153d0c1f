// Stand-in for the 360 game SDK's entry point (a sign-in and billing service, not rebuilt): it
// starts the SDK's screen, ContainerActivity, which answers the callback held here.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	/** The callback of the screen started last; null for the forum. */
	public static IDispatcherCallback callback;

	public static void init(Context context, boolean flag, IDispatcherCallback initCallback) {
		initCallback.onFinished("{\"errno\":0}");
	}

	public static void destroy(Context context) {
		Log.i("Matrix", "destroy");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback screenCallback) {
		callback = screenCallback;
		context.startActivity(intent);
	}
}
