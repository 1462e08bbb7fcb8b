// Replacement for Umeng feedback (com.umeng.fb.model.UserInfo): not the real SDK.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The setters keep the given map itself, so later changes to that map show through.
 */
public class UserInfo {
    private Map<String, String> mRemark = new HashMap<String, String>();
    private Map<String, String> mContact = new HashMap<String, String>();

    public Map<String, String> getRemark() {
        return mRemark;
    }

    public void setRemark(Map<String, String> remark) {
        mRemark = remark;
    }

    public Map<String, String> getContact() {
        return mContact;
    }

    public void setContact(Map<String, String> contact) {
        mContact = contact;
    }
}
