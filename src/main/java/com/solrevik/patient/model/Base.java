package com.solrevik.patient.model;

import java.io.Serializable;

public abstract class Base implements Serializable {
	 
	public static final String NODE_ROOT = "solrevik";
	public static final String UTF8 = "UTF-8";
}
