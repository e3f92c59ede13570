/*
 * Holds the app's custom permission name strings in the nested permission class.
 */
package com.solrevik.patient;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.easemob.chat.permission.C2D_MESSAGE";
		public static final String  JPUSH_MESSAGE="com.solrevik.patient.permission.JPUSH_MESSAGE";
	}
}
