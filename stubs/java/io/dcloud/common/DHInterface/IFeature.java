package io.dcloud.common.DHInterface;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) plug-in interface: a page's call of an action
 * reaches execute with the call's arguments as strings; the answer goes back to the page.
 */
public interface IFeature {
	void init(AbsMgr pFeatureMgr, String pFeatureName);

	String execute(IWebview pWebView, String pActionName, String[] pJsArgs);

	void dispose(String pAppId);
}
