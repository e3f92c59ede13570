package com.solrevik.patient.common;

/**
 * 语音识别对话框的设置（BaiDuVoicePlugin 读取）
 */
public class Config {
	/** 对话框主题 */
	public static int DIALOG_THEME = android.R.style.Theme_Holo_Light_Dialog;
	/** 开始提示音 */
	public static boolean PLAY_START_SOUND = true;
	/** 结束提示音 */
	public static boolean PLAY_END_SOUND = true;
	/** 对话框提示音 */
	public static boolean DIALOG_TIPS_SOUND = true;
}
