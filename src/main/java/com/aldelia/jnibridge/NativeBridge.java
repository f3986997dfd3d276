package com.aldelia.jnibridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands a plug-in's event to the game's Lua side: the Lua global named after the event gets the
 * value as a string, on the GL thread.
 */
public class NativeBridge {
    public static void emit(final String event, final Object value) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(event, String.valueOf(value));
            }
        });
    }
}
