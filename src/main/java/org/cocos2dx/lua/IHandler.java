/*
 * Whatever text a handler returns goes back to Lua; any exception it throws becomes empty text in
 * AppInterface.
 */
package org.cocos2dx.lua;

/**
 * One Lua call: AppInterface picks the handler by the called function's name.
 */
interface IHandler {
    String handle(AppInterface app, String fun, String arg, String back) throws Exception;
}
