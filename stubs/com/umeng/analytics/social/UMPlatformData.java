// Stand-in for the Umeng analytics SDK's UMPlatformData (com.umeng.analytics.social): the social platform
// and user that MobclickAgent.onSocialEvent logs.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        QQ, QZONE, SINA_WEIBO, TENCENT_WEIBO, WEIXIN, WEIXIN_CIRCLE, RENREN
    }

    public enum GENDER {
        MALE, FEMALE
    }

    private final UMedia media;
    private final String userId;
    private GENDER gender;

    public UMPlatformData(UMedia media, String userId) {
        this.media = media;
        this.userId = userId;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return media + " user=" + userId + " gender=" + gender;
    }
}
