// Stand-in for the 360 game SDK's screen: once created it answers Matrix's callback by the
// intent's function_code as a signed-in, unpaid user would, then finishes.
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoopay.insdk.matrix.Matrix;

import java.util.UUID;

public class ContainerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int functionCode = getIntent().getIntExtra("function_code", 0);
		String reply = functionCode == 1 || functionCode == 14 ? "{\"errno\":0,\"data\":{\"code\":\"" + UUID.randomUUID() + "\"}}"
				: functionCode == 2 ? "{\"error_code\":1}" : functionCode == 9 ? "{\"which\":2}" : null;
		if (reply != null && Matrix.callback != null) {
			Matrix.callback.onFinished(reply);
		}
		finish();
	}
}
