// Stand-in for the SopCast stream SDK (audio settings): not the real SDK.
package com.garbeto.sopcastsdk.configuration;

public class AudioConfiguration {
}
