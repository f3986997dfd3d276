package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.aldelia.plugin.AldeLia;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: opens the Lua-to-Java bridge and hands activity results on to the plug-ins.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Luajavabridge.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AldeLia.onActivityResult(requestCode, resultCode, data);
    }
}
