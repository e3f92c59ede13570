/*
 * A DCloud feature plugin whose execute answers the "test" action with a fixed string wrapped as a
 * JS variable and returns null for any other action; init and dispose do nothing.
 */
package com.solrevik.patient.integrate;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature {

	@Override
	public void init(AbsMgr pFeatureMgr, String pFeatureName) {
	}

	@Override
	public String execute(IWebview pWebView, String pActionName,
						  String[] pJsArgs) {
		String jsResultStr = null;
		if ("test".equals(pActionName)) {
			jsResultStr = "xxxxxxxxxx";

			jsResultStr = JSUtil.wrapJsVar(jsResultStr);
		}
		return jsResultStr;
	}

	@Override
	public void dispose(String pAppId) {
	}
}
