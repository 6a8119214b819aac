package com.galvafen.gamedata.model.type;

/**
 * Event kinds. Renaming a constant changes its name() and valueOf() string.
 */
public enum BusinessType {
    GAME_CREATE,//新用户
    GAME_LOGIN,//登录
    CREATE_ROLE,//角色创建
    LOGOUT,//登出
    EXIT//退出应用
}
