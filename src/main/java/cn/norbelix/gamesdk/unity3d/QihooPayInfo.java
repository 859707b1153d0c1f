/*
 * Carries the pay order as thirteen string fields behind plain accessors, eleven of which have
 * setters; nothing is checked, converted or trimmed, so each getter returns exactly the value last
 * set, or null when none was.
 */
package cn.norbelix.gamesdk.unity3d;

/**
 * The order that doSdkPay hands to the 360 SDK's pay screen. App ext 2 and the app order id are
 * never set, so they stay null.
 */
public class QihooPayInfo {
	/**
	 * Money amount and exchange rate stay text as well: a value such as "600" or "10" is stored as
	 * given, so any number format is up to whoever fills and reads this object.
	 */
	private String accessToken, qihooUserId, moneyAmount, exchangeRate, productName, productId, notifyUri, appExt1, appName, appUserName, appUserId, appExt2, appOrderId;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getQihooUserId() {
		return qihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	/**
	 * The notify address is stored as given and is not parsed as a URI here.
	 */
	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public String getAppExt1() {
		return appExt1;
	}

	public void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppExt2() {
		return appExt2;
	}

	public String getAppOrderId() {
		return appOrderId;
	}
}
