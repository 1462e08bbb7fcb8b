package com.youku.lfvideo.app.modules.ugc.signIn.model;

/** One day of the sign-in week as the check-in info lists it: its gift, count and whether it is signed. */
public class BeanSignInData {
    private int index;
    private String name;
    private String icon;
    private int num;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
