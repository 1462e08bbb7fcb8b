/*
 * Reports the connection state and local network details read from Android system services.
 * isNetworkConnected relies on NetworkState, while getCurrentNetworkType reads the active
 * NetworkInfo itself and maps Wi-Fi and mobile radio subtypes to this class's own numeric codes.
 * The address methods read the Wi-Fi connection info, the net.dns1 system property through
 * reflection, or the list of network interfaces. Each address method falls back to an empty string
 * when its service, connection info or property is not available.
 */
package com.youku.laifeng.baseutil.networkevent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Connection state and local network details.
 */
public class NetWorkUtil {
    /**
     * These codes are private, so code outside this class only ever sees the raw numbers 0 and 10
     * to 13.
     */
    private static final int NETWORK_TYPE_UNKNOWN = 0;
    private static final int NETWORK_TYPE_WIFI = 10;
    private static final int NETWORK_TYPE_2G = 11;
    private static final int NETWORK_TYPE_3G = 12;
    private static final int NETWORK_TYPE_4G = 13;

    public static boolean isNetworkConnected(Context context) {
        // A null context returns false here instead of reaching NetworkState, which would call
        // getSystemService on it.
        if (context == null) {
            return false;
        }
        return NetworkState.getConnectivityType(context) != NetworkState.ConnectivityType.OFFLINE;
    }

    /** One of the NETWORK_TYPE_ codes; mobile generations are told apart by the radio subtype. */
    public static int getCurrentNetworkType(Context context) {
        // Unlike isNetworkConnected, this method has no null check, so the context must be
        // non-null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as unknown, the same as having no
        // network at all.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        // Other transports, such as Ethernet or Bluetooth, report unknown rather than a mobile
        // generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE_UNKNOWN;
        }
        // For example, an HSPA+ link (NETWORK_TYPE_HSPAP) returns 12 and LTE returns 13. Any
        // subtype not listed here, such as NR, falls to the default and returns 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /** First DNS server from the system property net.dns1, or "" when it cannot be read. */
    public static String getDNS() {
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection.
            // Any failure, including a missing class or method, is caught and gives an empty
            // string.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // get(String) is static, so it is invoked with a null receiver.
            Object value = get.invoke(null, "net.dns1");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** Dotted IPv4 address of the Wi-Fi connection. */
    public static String getWIFILocalIpAdress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        // Masking each shifted value with 0xff removes sign extension, so a top octet of 128 or
        // more still prints as a positive number.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** First non-loopback IPv4 address of any interface, as used on a mobile connection. */
    public static String getGPRSLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, and 16-byte IPv6 addresses are skipped. The
                    // first match in enumeration order wins, and that can be a Wi-Fi interface
                    // rather than a mobile one.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure while listing interfaces is only printed, and the method then returns the
            // empty string.
            e.printStackTrace();
        }
        return "";
    }
}
