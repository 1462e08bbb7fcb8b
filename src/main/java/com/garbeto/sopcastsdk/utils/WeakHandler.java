// The SDK's weak handler: the same as badoo's WeakHandler.
package com.garbeto.sopcastsdk.utils;

public class WeakHandler extends com.badoo.mobile.util.WeakHandler {
}
