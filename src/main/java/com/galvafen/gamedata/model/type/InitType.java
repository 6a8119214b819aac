/*
 * Three init states: not started, in progress, and finished.
 */
package com.galvafen.gamedata.model.type;

/**
 * 初始化状态：未初始化、初始化中、初始化完成
 */
public enum InitType {
    NOT,
    INITING,
    FINISH
}
