/*
 * Holds constants for the app: the app server's friend-list address and the upload policy
 * lifetime.
 */
package com.solrevik.patient.common;

/**
 * Fixed settings of the app; those that differ per server are in assets/appconfig.properties.
 */
public final class AppConfig {

    /** The app server's friend list: the members (role, nickName, memberId) for the ids asked. */
    public static final String DEFAULT_CHAT_FRIENDLIST = "http://api.example:8202/appserver/chat/friendList.json";

    /** How long an upload policy stays valid, in seconds. */
    public static final long UPYUN_EXPIRATION = 600;

    /**
     * Private, so the class only serves its constants.
     */
    private AppConfig() {
    }
}
