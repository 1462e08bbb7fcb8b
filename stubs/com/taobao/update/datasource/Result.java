// Stand-in for Taobao's update SDK (a check's result): not the real SDK.
package com.taobao.update.datasource;

public class Result {
    public Object data;
}
