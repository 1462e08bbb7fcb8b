// Stand-in for the SopCast stream SDK (its weak handler): not the real SDK; the same as badoo's WeakHandler.
package com.garbeto.sopcastsdk.utils;

public class WeakHandler extends com.badoo.mobile.util.WeakHandler {
}
