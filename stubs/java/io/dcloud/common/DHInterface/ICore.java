package io.dcloud.common.DHInterface;

import android.content.Context;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) core handle: the core hands its status to a listener.
 */
public interface ICore {

	/** The context the core runs in; the engine makes the features with it. */
	Context obtainContext();

	interface ICoreStatusListener {
		void onCoreReady(ICore coreHandler);

		void onCoreInitEnd(ICore coreHandler);

		boolean onCoreStop();
	}
}
