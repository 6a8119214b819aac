package com.galvafen.sdk.common;

/**
 * Marker for every SDK listener interface. GalvaFenGameSDK keeps one listener list per sub-interface.
 */
public interface IBaseListener {
}
