// Stand-in for the cocos2d-x Lua bridge, which is not served here: there is no Lua, so a call is
// logged (tag "Lua": function name, then value) for a run to read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + " " + value);
        return 0;
    }
}
