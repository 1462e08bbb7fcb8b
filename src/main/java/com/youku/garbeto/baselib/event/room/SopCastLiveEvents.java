/*
 * Event payload classes, nested as static types. Most carry no data and signal by their type
 * alone. A few hold one boolean flag that stays false unless the sender sets it before posting.
 */
package com.youku.garbeto.baselib.event.room;

public class SopCastLiveEvents {

    public static class ChangeRenderEvent {

    }

    public static class ChangeLightEvent {

    }

    public static class ChangeCameraEvent {

    }

    public static class SopCastViewClickEvent {

    }

    public static class PeopleRoomInfoAquiredEvent {

    }

    public static class SopCastStopEvent {

    }

    public static class LightHasChangedEvent {

        public boolean hasLight = false;
    }

    public static class RenderChangedEvent {
        public boolean isOpen = false;
    }

    public static class AudioMuteEvent {
        public boolean mute = false;
    }

    public static class FocusModeChangeEvent {
        public boolean touchMode = false;
    }

    public static class LiveingKickOutEvent {

    }
}
