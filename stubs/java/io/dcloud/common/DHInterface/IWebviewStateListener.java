package io.dcloud.common.DHInterface;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) web view state listener: -1 when the web view is
 * made (pArgs is the IWebview), 1 when a page has finished loading.
 */
public interface IWebviewStateListener {
	Object onCallBack(int pType, Object pArgs);
}
