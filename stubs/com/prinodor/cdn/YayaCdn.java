// Stand-in for the Yaya CDN resolver's state (the rest of the vendor's CDN SDK can't be had): only
// the fields the resolve callbacks read and set.
package com.prinodor.cdn;

import java.util.List;
import java.util.Map;

public class YayaCdn {
    // Host that answered the last resolve.
    String mReportHost;
    // CDN hosts by name, from the last successful resolve.
    Map<String, List<String>> mCdnHosts;
    String mSdkId;
    String mAppId;
    SelfCdnStore mSelfCdnStore = new SelfCdnStore();
}
