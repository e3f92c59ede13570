package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the HTML5 engine's WeChat sign-in callback activity: WeChat opens it with its
 * answer; no WeChat client is here to hand one on, so it closes at once.
 */
public class AbsWXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
