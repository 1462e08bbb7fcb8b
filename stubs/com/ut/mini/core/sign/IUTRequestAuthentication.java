// Stand-in for Alibaba UT analytics (request signing interface): not the real SDK.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
