// Audio settings of a recording; the controller records the microphone at 44.1 kHz mono and sets none.
package com.garbeto.sopcastsdk.configuration;

public class AudioConfiguration {
}
