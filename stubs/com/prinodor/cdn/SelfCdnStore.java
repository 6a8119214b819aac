// Stand-in for the Yaya CDN SDK's store of self-resolved (dns_access) hosts: keeps the last saved
// list in memory.
package com.prinodor.cdn;

import java.util.ArrayList;
import java.util.List;

class SelfCdnStore {
    List<String> mHosts;

    void saveHosts(List<String> hosts) {
        mHosts = new ArrayList<String>(hosts);
    }
}
