/*
 * Builds the Intents that carry commands to the push service. Each builder sets an action and puts
 * one of the CMD_ codes under the "cmd" extra, adding only the extras that command needs. Several
 * builders read state at build time from PushUtil preferences, the package name, the MQTT topic or
 * Device network state, so an Intent holds the values current when it was built. The Intents name
 * no target class; PushManager sets PushService as the class before starting them.
 */
package com.youku.pushsdk.constants;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.youku.pushsdk.control.PushManager;
import com.youku.pushsdk.util.Device;
import com.youku.pushsdk.util.PushUtil;

import java.io.Serializable;
import java.util.Map;

public class CMD {
	
	/**
	 * Command codes stored under "cmd", running from 0x1001 to 0x1008, one for each builder method
	 * below.
	 */
	public static final int CMD_COLLECT_BASE_DATA = 0x1001;
	public static final int CMD_CHECK_MQTT_STATE = 0x1002;
	public static final int CMD_START_PUSH_SERVICE = 0x1003;	
	public static final int CMD_RESTORE_FROM_DESTROY = 0x1004;
	public static final int CMD_CHANGE_MQTT_SERVER = 0x1005;
	public static final int CMD_CHANGE_PUSH_SWITCH = 0x1006;
	public static final int CMD_CHANGE_NETWORK_STATE = 0x1007;
	public static final int CMD_CHANGE_LOG_SWITCH = 0x1008;
	
	public static Intent getIntentForStart(Context ctx){
		Intent it = new Intent("com.youku.pushsdk.pushservice.START_PUSH_SERVICE");
		it.putExtra("cmd", CMD_START_PUSH_SERVICE);
        // FLAG_INCLUDE_STOPPED_PACKAGES exists only from API level 12, hence the version guard.
        if (Build.VERSION.SDK_INT >= 12) {
            it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // The push switch defaults to true when no preference has been stored, so a fresh install
        // reports the switch as on.
        boolean swtichState = PushUtil.getPreference(ctx, PushManager.KEY_PUSH_SWITCH, true);
        it.putExtra("video_notifi", swtichState);
		it.putExtra("package_name", ctx.getPackageName());
		it.putExtra("topic", PushUtil.getMqttTopic(ctx));
        return it;
	}
	
	public static Intent getIntentForCollectBaseData(){
		Intent it = new Intent("com.youku.pushsdk.pushservice.BASE_DATA");
		it.putExtra("cmd", CMD_COLLECT_BASE_DATA);
		return it;
	}
	
	public static Intent getIntentForCheckMqttState(Context ctx){
		Intent it = new Intent("com.youku.pushsdk.pushservice.PUSH_STATE");
		it.putExtra("cmd", CMD_CHECK_MQTT_STATE);
		if (Build.VERSION.SDK_INT >= 12) {
            it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
		boolean swtichState = PushUtil.getPreference(ctx, PushManager.KEY_PUSH_SWITCH, true);
		it.putExtra("video_notifi", swtichState);
		it.putExtra("package_name", ctx.getPackageName());
		it.putExtra("topic", PushUtil.getMqttTopic(ctx));
		return it;
	}
	
	public static Intent getIntentForRestoreFromDestroy(Map<String, Boolean> map, Map<String, String> pnames){
		// Shares the START_PUSH_SERVICE action with the start and server-change intents, so the
		// receiver must tell them apart by the "cmd" value, here 0x1004.
		Intent it = new Intent("com.youku.pushsdk.pushservice.START_PUSH_SERVICE");
		it.putExtra("cmd", CMD_RESTORE_FROM_DESTROY);
		it.putExtra("destroy_preserved", true);
		// These casts need maps whose runtime class is Serializable, such as HashMap; any other
		// Map throws ClassCastException here.
		it.putExtra("destroy_preserved_clients", (Serializable)map);
		it.putExtra("destroy_preserved_packages", (Serializable)pnames);
		return it;
	}
	
	public static Intent getIntentForChangeMqttServer(Context contxt, boolean isTest){
		Intent it = new Intent("com.youku.pushsdk.pushservice.START_PUSH_SERVICE");
		it.putExtra("cmd", CMD_CHANGE_MQTT_SERVER);
		it.putExtra("mqtt_server_change", true);
		// Sends the currently stored log preference along with the server change.
		it.putExtra("log_switch", PushUtil.getLogPreference(contxt));
		it.putExtra("isTestHost", isTest);
		return it;
	}
	
	public static Intent getIntentForChangeSwitch(Context ctx, boolean swtichState){
		Intent it = new Intent("com.youku.pushsdk.pushservice.ACTION_PUSH_SWITCH_CHANGE");
		it.putExtra("cmd", CMD_CHANGE_PUSH_SWITCH);
		it.putExtra("video_notifi", swtichState);
		it.putExtra("topic", PushUtil.getMqttTopic(ctx));
		it.putExtra("package_name", ctx.getPackageName());
		return it;
	}
	
	public static Intent getIntentForChangeNetwork(Context ctx){
    	Intent it = new Intent("com.youku.pushsdk.pushservice.ACTION_NET_CHANGE");
    	it.putExtra("cmd", CMD_CHANGE_NETWORK_STATE);
    	boolean isOpen;
    	isOpen = Device.hasNetWork(ctx);
    	it.putExtra("network_switch", isOpen);
    	return it;
	}
	
	public static Intent getIntentForChangeLogSwitch(boolean isOpen){
		Intent it = new Intent("com.youku.pushsdk.pushservice.COMMON_ACTION");
		it.putExtra("cmd", CMD_CHANGE_LOG_SWITCH);
		it.putExtra("log_switch", isOpen);
		return it;
	}
}
