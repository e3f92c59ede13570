package io.dcloud.common.DHInterface;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) listener of the host activity's events.
 */
public interface ISysEventListener {

	enum SysEventType {
		onActivityResult, onCreateOptionMenu, onKeyUp, onKeyLongPress
	}

	/** Returns true when the event is consumed. */
	boolean onExecute(SysEventType pEventType, Object pArgs);
}
