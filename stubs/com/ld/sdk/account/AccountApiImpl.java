// Stand-in for the LD SDK's account API: keeps the channel ids that init was given.
package com.ld.sdk.account;

public class AccountApiImpl {
    private static final AccountApiImpl instance = new AccountApiImpl();
    private String channelId;
    private String sunChannelId;

    public static AccountApiImpl getInstance() {
        return instance;
    }

    public void setChannels(String channelId, String sunChannelId) {
        this.channelId = channelId;
        this.sunChannelId = sunChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSunChannelId() {
        return sunChannelId;
    }
}
