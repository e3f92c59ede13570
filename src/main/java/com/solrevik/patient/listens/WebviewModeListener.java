/*
 * Drives the HTML5+ engine start-up and owns the page web view. The SDK calls onCoreReady to
 * initialize the engine and its features, then onCoreInitEnd. onCoreInitEnd creates a web view on
 * an asset loading page, attaches it hidden to the root view, hands it to JPushManager and shows
 * it once its page loads. The web view and a URL history live in static fields, so the static
 * loadSecondaryUrl and the instance loadReturnUrl share them across instances.
 */
package com.solrevik.patient.listens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solrevik.patient.manager.JPushManager;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;

// 加载Html5+的引擎监听器
public class WebviewModeListener implements ICore.ICoreStatusListener {
	/**
	 * Null until onCoreInitEnd runs; each later call replaces it.
	 */
	public static IWebview webview = null;
    private WebView webviewInstance;
	
	LinearLayout btns = null;
	Activity activity = null;

	ViewGroup mRootView = null;
	
	ProgressDialog pd = null;
	
	/**
	 * Stack of full URLs opened through loadSecondaryUrl, newest last; pages loaded any other way
	 * are not recorded.
	 */
	private static ArrayList<String> mUrlList = new ArrayList<String>();
	
	public WebviewModeListener(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		mRootView = rootView;
		
		btns = new LinearLayout(activity);
		
		mRootView.setBackgroundColor(Color.WHITE);

		// 注册根节点OnGlobalLayout事件
		ViewTreeObserver vto = mRootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// webview is null until onCoreInitEnd has run
				if (webview != null)
					webview.onRootViewGlobalLayout(mRootView);
			}
		});
	}
	

	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		String appid="doctor";
		String url="file:///android_asset/apps/Doctor/www/pages/loading.html";
		webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
					// WebView已创建：先隐藏，再挂到根布局上
					case -1:
						IWebview pWebviewImpl = (IWebview) pArgs;
						pWebviewImpl.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
						SDK.attach(mRootView, pWebviewImpl);
						// 主页面交给推送管理，推送消息经它传给页面
						JPushManager.getInstance().addWebView(pWebviewImpl);
						break;
					// 页面加载完成后显示
					case 1:
						webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				return null;
			}


        });

		webviewInstance = webview.obtainWebview();
	}
	
	/**
	 * Returns the cached view as is, unlike getWebViewInstance, which fetches it again when the
	 * cache is empty.
	 */
	public WebView getWebviewInstance(){
		return webviewInstance;
	}

	
	/***
	 * 获得全局唯一的WebView对象，注意是系统原生组件的引用类型 WebView
	 * @return
     */
	public WebView getWebViewInstance(){
		if(webview != null){
			if(webviewInstance == null){
				webviewInstance = webview.obtainWebview();
			}
		}else{
			return null;
		}
		return webviewInstance;
	}
	
	/***
	 * 获得全局唯一的WebView对象，注意是5+组件的引用类型IWebView webview
	 * @return
	 */
	public IWebview getIWebInstance(){
		return webview;
	}
	
	
	
	/***
	 *  webView跳转到指定的第2级url
	 * @param url web文件相对路径
	 */
	public static void loadSecondaryUrl(String url){
		// Nothing happens before the engine creates its web view or when url is empty; url is
		// relative to the pages/med folder.
		if(webview!=null){
			if(!TextUtils.isEmpty(url)){
				mUrlList.add("file:///android_asset/apps/Doctor/www/pages/med/" + url);
				webview.loadUrl("file:///android_asset/apps/Doctor/www/pages/med/" + url);
			}
		}
	}
	
	/***
	 * 小部件返回
	 * webview加载上一个页面
	 */
	public void loadReturnUrl(){
		// Pops the current page and loads the new top: with [a, b] it drops b and loads a, while a
		// single entry just empties the list and loads nothing.
		if(mUrlList != null && mUrlList.size()>0 ){
			mUrlList.remove(mUrlList.size() -1 );
			if(mUrlList.size()>0){
				webview.loadUrl(mUrlList.get(mUrlList.size() -1));
			}
		}
	}



	@Override
	public void onCoreReady(ICore coreHandler) {
		// Exceptions here are only printed and are not passed back to the SDK.
		try {
			// 初始化引擎解析
			SDK.initSDK(coreHandler);
			// 初始化所有扩展模块
			SDK.requestAllFeature();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}
}
