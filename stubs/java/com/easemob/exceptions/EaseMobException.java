/*
 * Stand-in for the chat service SDK's error (com.easemob.exceptions.EaseMobException), which no
 * registry serves.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
