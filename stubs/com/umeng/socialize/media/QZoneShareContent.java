// Stand-in for the Umeng social SDK's QQ zone share content (com.umeng.socialize.media.QZoneShareContent),
// written from this app's callers.
package com.umeng.socialize.media;

public class QZoneShareContent extends PlatformShareContent {
}
