package com.baidu.gamesdk;

/**
 * Stand-in for Baidu game SDK's result callback: a result code (0 = success), its text and an
 * extra value.
 */
public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
