package com.draratro.csx.ooy_service_lib.ooy_user.model;

/**
 * The user as the OOY apps share them: a nickname and a birthday (MMdd).
 */
public class UserDto {
    private String appName;
    private String nickname;
    private String birthday;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
