package io.dcloud;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) own entry activity: a plain activity that hands the
 * results it gets to the running app's listeners.
 */
public class PandoraEntry extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		((SDK.App) SDK.obtainCurrentApp()).dispatch(ISysEventListener.SysEventType.onActivityResult,
				new Object[]{requestCode, resultCode, data});
	}
}
