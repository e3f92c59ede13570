package io.dcloud.common.DHInterface;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) running web app, which hands the host activity's
 * events to the listeners registered for them (until unregistered).
 */
public interface IApp {
	void registerSysEventListener(ISysEventListener pListener, ISysEventListener.SysEventType pEventType);

	void unregisterSysEventListener(ISysEventListener pListener, ISysEventListener.SysEventType pEventType);
}
