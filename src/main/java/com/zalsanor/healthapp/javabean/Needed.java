/*
 * Two text fields from a health result: a suggestion and an overall assessment.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 健康数据的建议与综合评价
 */
public class Needed {
    public String suggest;
    public String comprehensive;
}
