/*
 * Lets Unity scripts drive the Matrix game SDK and show a loading dialog. Each public action
 * builds an Intent aimed at ContainerActivity, tagged with a function_code, and starts it with
 * Matrix.invokeActivity. Results come back to IDispatcherCallback fields that parse the JSON and
 * either forward a value to Unity through sendMsgToUnity or show a toast. All state is static and
 * shared: initSDK must set the callback object name before any result can reach Unity, and the pay
 * setters must run before doSdkPay reads their fields.
 */
package cn.norbelix.gamesdk.unity3d;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class QHGameSDK {
	private static ProgressDialog progress;
	/**
	 * Name of the Unity GameObject that receives every sendMsgToUnity message; it stays null until
	 * initSDK stores it.
	 */
	private static String callBackObjectName;
	
	private static String mProductName = "元宝";
	private static String mProductId = "100";
	/**
	 * These payment and user fields stay null until setParam, setToken, setUserNameAndUserId or
	 * setGameServerId fill them; getQihooPayInfo reads whatever they hold when doSdkPay is called.
	 */
	private static String mAmount;
	private static String mNotifyUri;
	private static String mAppName = "大闹西游";
	private static String mAppUserName;
	private static String mAppUserId;
	private static String mToken;
	private static String mGameServerId;
	private static String mRate;
	private static String mQiHooUserId;
	
	/**
	 * Forwards the login result to Unity's revCode method; when the data is empty, errno is
	 * nonzero or a key is missing, Unity receives null instead of a code.
	 */
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d("Unity", "mLoginCallback, data is " + data);
			String authorizationCode = parseAuthorizationCode(data);
			sendMsgToUnity("revCode", authorizationCode);
		}
	};
	
	/**
	 * Handles the result of the quit screen; malformed JSON is printed and ignored, so Unity gets
	 * nothing.
	 */
	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				/**
				 * 返回值中which字段
				 * 值为2时通知Unity退出游戏，其他值不做处理
				 */
				int which = jsonRes.optInt("which", -1);
				if (which == 0 || which != 2) {

				} else if (which == 2) {
					sendMsgToUnity("finish", "dsa");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Works like mLoginCallback, but the code goes to revSwitchCode, so Unity can tell a switched
	 * account from a first login.
	 */
	private static IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d("Unity", "mAccountSwitchCallback, data is " + data);
			String authorizationCode = parseAuthorizationCode(data);
			sendMsgToUnity("revSwitchCode", authorizationCode);
		}
	};
	
	/**
	 * Pay results only show a toast and are never sent to Unity; an error_code outside 0, 1, -1
	 * and -2 shows nothing, and a missing error_code throws JSONException, which is printed.
	 */
	private static IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d("Unity", "mPayCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errorCode = jsonRes.getInt("error_code");
				switch (errorCode) {
					case 0:
						Toast.makeText(UnityPlayer.currentActivity, "支付成功", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(UnityPlayer.currentActivity, "支付失败", Toast.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(UnityPlayer.currentActivity, "支付取消", Toast.LENGTH_SHORT).show();
						break;
					case -2:
						Toast.makeText(UnityPlayer.currentActivity, "支付进行中", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	public static void showLoading(final String title,final String body,final boolean cancelable){
		// The dialog is built on the UI thread later. hideLoading is queued there too, so it runs
		// after this.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
				    // A dialog still shown from an earlier call is dismissed before it is replaced.
				    if(progress!=null){
				    	progress.dismiss();
				    }
				    progress = new ProgressDialog(UnityPlayer.currentActivity);
				    progress.setTitle(title);
				    progress.setMessage(body);
				    progress.setCancelable(cancelable);
				    progress.show();
				} catch(Exception e){
					e.printStackTrace();
				}
			}});
	}
	/**
	 * Runs on the UI thread after any earlier showLoading post, and resets progress to null so a
	 * later showLoading has no stale dialog to dismiss.
	 */
	public static void hideLoading(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					if(progress!=null){
				    	progress.dismiss();
				    }
				    progress = null;
				} catch(Exception e){
					e.printStackTrace();
				}
			}});
	}
	
	/**
	 * The object name is stored at once on the calling thread, while Matrix.init is posted to the
	 * UI thread; its startup result is only logged.
	 */
	public static void initSDK(String unityCallBackObjName, boolean isDebug){
		callBackObjectName = unityCallBackObjName;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				Matrix.init(UnityPlayer.currentActivity, true, new IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        Log.d("Unity","matrix startup callback,result is " + data);
                    }
                });
            }
		});
	}
	
	/**
	 * Unlike initSDK, this runs Matrix.destroy on the calling thread.
	 */
	public static void exitSDK(){
		Matrix.destroy(UnityPlayer.currentActivity);
	}
	
	public static void login(boolean isLandScape, boolean isTransparent) {
		// The code arrives asynchronously in mLoginCallback, not as a return value.
		Intent intent = getLoginIntent(isLandScape,isTransparent);
        Matrix.invokeActivity(UnityPlayer.currentActivity, intent, mLoginCallback);
	}
	
	protected void doSdkBBS(boolean isLandScape) {
		Intent intent = getBBSIntent(isLandScape);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, null);
	}
	
	public static void doSdkSwitchAccount(boolean isLandScape, boolean isTransparent) {
		Intent intent = getSwitchAccountIntent(isLandScape,isTransparent);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, mAccountSwitchCallback);
	}
	
	/**
	 * The pay info is a snapshot of the static fields at call time, so setters called later affect
	 * only the next payment.
	 */
	public static void doSdkPay(boolean isLandScape, boolean isFixed) {
		QihooPayInfo qihooPayInfo = getQihooPayInfo(isFixed);
		Intent intent = getPayIntent(isLandScape, qihooPayInfo);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, mPayCallback);
	}
	
	public static void doSdkQuit(boolean isLandScape) {
		Intent intent = getQuitIntent(isLandScape);
		Matrix.invokeActivity(UnityPlayer.currentActivity, intent, mQuitCallback);
	}
	
	public static void setToken(String token) {
		mToken = token;
	}
	
	/**
	 * This also overwrites mToken, so whichever of setToken and setParam runs last supplies the
	 * access token.
	 */
	public static void setParam(String amount,String notifyuri,String token, String rate) {
		mAmount = amount;
		mNotifyUri = notifyuri;
		mToken = token;
		mRate = rate;
	}
	
	/**
	 * One value fills the app user name, the app user id and the SDK user id.
	 */
	public static void setUserNameAndUserId(String userName) {
		mAppUserName = userName;
		mAppUserId = userName;
		mQiHooUserId = userName;
	}
	
	public static void setGameServerId(String gameServerId) {
		mGameServerId = gameServerId;
	}
	
	/**
	 * The game server id travels in app_ext_1; the product id set here is a literal, not
	 * mProductId.
	 */
	private static QihooPayInfo getQihooPayInfo(boolean isFixed) {
		QihooPayInfo qihooPayInfo = new QihooPayInfo();
		qihooPayInfo.setAccessToken(mToken);
		qihooPayInfo.setQihooUserId(mQiHooUserId);
		qihooPayInfo.setMoneyAmount(mAmount);
		qihooPayInfo.setExchangeRate(mRate);
		qihooPayInfo.setProductName(mProductName);
		qihooPayInfo.setProductId("100000");
		qihooPayInfo.setNotifyUri(mNotifyUri);
		qihooPayInfo.setAppExt1(mGameServerId);
		qihooPayInfo.setAppName(mAppName);
		qihooPayInfo.setAppUserName(mAppUserName);
		qihooPayInfo.setAppUserId(mAppUserId);
		return qihooPayInfo;
	}
	
	/**
	 * Each intent builder targets ContainerActivity and differs mainly in function_code: 1 here,
	 * 14 for account switch, 2 for pay, 8 for BBS and 9 for quit.
	 */
	private static Intent getLoginIntent(boolean isLandScape,boolean isTransparent){
		Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putBoolean("login_bg_transparent",isTransparent);
        extras.putString("response_type", "code");
        extras.putInt("function_code", 1);
        Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
	}
	
	/**
	 * The extras match getLoginIntent except for function_code 14, and the reply goes to
	 * mAccountSwitchCallback.
	 */
	private static Intent getSwitchAccountIntent(boolean isLandScape,boolean isTransparent){
		Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putBoolean("login_bg_transparent",isTransparent);
        extras.putString("response_type", "code");
        extras.putInt("function_code", 14);
        Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
	}
	
	/**
	 * Copies each pay info getter into a string extra under the key the SDK reads.
	 */
	private static Intent getPayIntent(boolean isLandScape,QihooPayInfo qihooPayInfo){
		Bundle extras = new Bundle();
		extras.putBoolean("screen_orientation", isLandScape);
		extras.putString("access_token", qihooPayInfo.getAccessToken());
		extras.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		extras.putString("amount", qihooPayInfo.getMoneyAmount());
		extras.putString("rate", qihooPayInfo.getExchangeRate());
		extras.putString("product_name", qihooPayInfo.getProductName());
		extras.putString("product_id", qihooPayInfo.getProductId());
		extras.putString("notify_uri", qihooPayInfo.getNotifyUri());
		extras.putString("app_name", qihooPayInfo.getAppName());
		extras.putString("app_user_name", qihooPayInfo.getAppUserName());
		extras.putString("app_user_id", qihooPayInfo.getAppUserId());
		extras.putString("app_ext_1", qihooPayInfo.getAppExt1());
		extras.putString("app_ext_2", qihooPayInfo.getAppExt2());
		extras.putString("app_order_id", qihooPayInfo.getAppOrderId());
		extras.putInt("function_code", 2);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
		intent.putExtras(extras);
		return intent;
	}
	
	private static Intent getBBSIntent(boolean isLandScape){
		Bundle extras = new Bundle();
		extras.putBoolean("screen_orientation", isLandScape);
		extras.putInt("function_code", 8);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
	}
	
	/*
	 * 退出界面
	 */
	private static Intent getQuitIntent(boolean isLandScape) {
		Bundle extras = new Bundle();
		extras.putBoolean("screen_orientation", isLandScape);
		extras.putInt("function_code", 9);
		Intent intent = new Intent(UnityPlayer.currentActivity, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
	}
	
	/**
	 * Trace: {"errno":0,"data":{"code":"abc"}} gives "abc", while {"errno":1} gives null.
	 * getJSONObject and getString throw on a missing key, and the catch turns that into a null
	 * result.
	 */
	private static String parseAuthorizationCode(String data) {
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errCode = jsonRes.getInt("errno");
				if (errCode == 0) {
					JSONObject jsonData = jsonRes.getJSONObject("data");
					if (jsonData != null) {
						authorizationCode = jsonData.getString("code");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("Unity", "parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}
	
	/**
	 * If initSDK has not run yet, callBackObjectName is still null when it is passed here as the
	 * target.
	 */
	public static void sendMsgToUnity(String function, String msg) {
		UnityPlayer.UnitySendMessage(callBackObjectName, function, msg);
	}
	
}
