// Stand-in for the native face detector engine (a camera frame): not the real engine.
package us.renbenix.facedetector.refactor;

public class FrameData<T> {
    public T data;
    public int width;
    public int height;
}
