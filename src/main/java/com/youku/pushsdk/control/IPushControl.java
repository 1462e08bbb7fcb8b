package com.youku.pushsdk.control;

/**
 * One connection to the push broker.
 */
public interface IPushControl {

    boolean connect();

    void disConnect();

    boolean subscribe(String[] topic);

    boolean unsubscribe(String topic);
}
