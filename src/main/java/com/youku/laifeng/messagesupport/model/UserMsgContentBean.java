/*
 * Serializable list item for a user message that combines public payload fields with two UI flags
 * for a selectable checkbox. Identity rests on id alone: equals and hashCode ignore the flags and
 * every other field. As a result, collections treat two beans with the same id as one entry.
 */
package com.youku.laifeng.messagesupport.model;

import java.io.Serializable;

public class UserMsgContentBean implements Serializable {
    public static final int TEMPLATE_GIFT = 1;
    public static final int TEMPLATE_OTHER = 2;

    /**
     * These flags are UI state only and are kept out of equality, so toggling them does not move a
     * bean within a hash set.
     */
    public boolean showCheckBox;
    public boolean checked;

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long id;
    public int ft;
    public int tip;
    public int template;
    public long ct;
    public UserMsgContentBeanContent content;

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof UserMsgContentBean)) {
            return false;
        }
        UserMsgContentBean u = (UserMsgContentBean) o;
        return (this.id == u.id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, matching
        // Long.hashCode; for example, id 0x100000002 gives 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "UserMsgContentBean{" +
                "showCheckBox=" + showCheckBox +
                ", checked=" + checked +
                ", id=" + id +
                ", ft=" + ft +
                ", tip=" + tip +
                ", template=" + template +
                ", ct=" + ct +
                ", content=" + content +
                '}';
    }

    /**
     * Nested payload whose toString quotes each string, so a null field prints as 'null'.
     */
    public static class UserMsgContentBeanContent implements Serializable {
        public String pu;
        public String tt;
        public String c;
        public String ht;
        public String hu;

        public UserMsgContentBeanContent(String pu, String tt, String c, String ht, String hu) {
            this.pu = pu;
            this.tt = tt;
            this.c = c;
            this.ht = ht;
            this.hu = hu;
        }

        public UserMsgContentBeanContent() {

        }

        @Override
        public String toString() {
            return "UserMsgContentBeanContent{" +
                    "pu='" + pu + '\'' +
                    ", tt='" + tt + '\'' +
                    ", c='" + c + '\'' +
                    ", ht='" + ht + '\'' +
                    ", hu='" + hu + '\'' +
                    '}';
        }
    }
}
