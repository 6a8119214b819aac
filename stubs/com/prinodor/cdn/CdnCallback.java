// Stand-in for the Yaya CDN SDK's request callback: an okhttp callback also told when every host
// has failed.
package com.prinodor.cdn;

import okhttp3.Callback;

public interface CdnCallback extends Callback {
    void onAllHostsFailure();
}
