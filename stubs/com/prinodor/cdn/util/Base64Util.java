// Stand-in for the Yaya CDN SDK's Base64 helper: standard Base64, line breaks allowed.
package com.prinodor.cdn.util;

import java.util.Base64;

public class Base64Util {
    public static byte[] decode(String str) {
        return Base64.getMimeDecoder().decode(str);
    }
}
