package com.youku.lfvideo.app.modules.usercard.event;

/**
 * 控制页面触摸事件
 */
public class InnerTouchEvent {}
