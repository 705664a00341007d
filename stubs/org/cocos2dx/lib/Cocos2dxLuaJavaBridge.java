/*
 * Stand-in for the game engine's Lua bridge (cocos2d-x). The engine is not served by any
 * reachable registry; this one has no Lua: it prints what Lua would receive and keeps it, per
 * Lua function id, for the example host and the tests to read.
 */
package org.cocos2dx.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxLuaJavaBridge {

    /** The last value each Lua function received. */
    public static final Map<Integer, String> received = new ConcurrentHashMap<Integer, String>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("Lua function " + luaFunctionId + " <- " + value);
        received.put(luaFunctionId, value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("Lua function " + luaFunctionId + " released");
        // Releases nothing, unlike cocos2d-x, which drops its reference to the Lua function; the
        // id's entry in received stays.
        return 0;
    }
}
