// Stand-in for Alibaba's slider verification SDK (check kinds): not the real SDK.
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
