// Stand-in for the Umeng social SDK's QQ share content (com.umeng.socialize.media.QQShareContent),
// written from this app's callers.
package com.umeng.socialize.media;

public class QQShareContent extends PlatformShareContent {
}
