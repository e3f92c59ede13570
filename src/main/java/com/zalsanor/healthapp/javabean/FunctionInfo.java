/*
 * A function name paired with the page number used to open it.
 */
package com.zalsanor.healthapp.javabean;

/**
 * 提供给某手机号的一项功能：名称及其在 TransferUitl.showActivity 中的页面编号
 */
public class FunctionInfo {
    public String name;
    public int type;
}
