package com.solrevik.patient;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
