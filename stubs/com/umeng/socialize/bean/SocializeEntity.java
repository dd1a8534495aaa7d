// Stand-in for the Umeng social SDK's shared-item record (com.umeng.socialize.bean.SocializeEntity),
// written from this app's callers, which only receive it in SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
