package io.dcloud.common.DHInterface;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) feature manager handed to IFeature.init. The
 * stand-in engine keeps its features itself and passes none.
 */
public abstract class AbsMgr {
}
