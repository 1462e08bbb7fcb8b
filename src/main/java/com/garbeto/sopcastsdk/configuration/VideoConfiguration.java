// Video settings of a recording: size and bit rate (kbit/s).
package com.garbeto.sopcastsdk.configuration;

/**
 * An immutable set of values, built only through Builder.
 */
public class VideoConfiguration {
    public final int width;
    public final int height;
    public final int minBps;
    public final int maxBps;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
    }

    public static class Builder {
        /**
         * With no setter called, the defaults are 360 by 640 at 400 to 1300 kbit/s.
         */
        private int width = 360;
        private int height = 640;
        private int minBps = 400;
        private int maxBps = 1300;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Both bounds are kept exactly as given.
         */
        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder calls don't change a configuration
         * that is already built.
         */
        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
