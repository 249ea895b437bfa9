// Stand-in for the LD SDK's init data (the LD sign-in and billing SDK is not rebuilt here).
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
