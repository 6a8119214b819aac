/*
 * Empty abstract root class that ImmediateBaseModel extends.
 */
package com.galvafen.gamedata.model.basemodle;

public abstract class BaseMethod {


}
