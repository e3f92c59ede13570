package io.dcloud.common.DHInterface;

import android.view.View;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) frame of a web view: the view that goes on screen.
 */
public interface IFrameView {
	View obtainMainView();
}
