/*
 * Loads the list of available skins on a worker thread and passes it to the listener. When the
 * stored list is empty, ConfigManager.initSkins builds it with the context and the same
 * SkinManager, and that list is returned instead.
 */
package com.zalmetia.task;

import android.content.Context;

import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinManager;

import java.util.List;

public class SkinTask extends ThreadTask<List<Skin>> {
    private final Context context;
    private final OnTaskCompleteListener<List<Skin>> onTaskCompleteListener;

    public SkinTask(Context context, OnTaskCompleteListener<List<Skin>> onTaskCompleteListener) {
        this.context = context;
        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected List<Skin> done() {
        SkinManager skinManager = new SkinManager();
        List<Skin> skins = skinManager.getSkins();
        // The initialisation step runs only when no skins are stored.
        if (skins.isEmpty()) {
            skins = ConfigManager.initSkins(context, skinManager);
        }
        return skins;
    }

    @Override
    protected void onComplete(boolean isForeground, List<Skin> result) {
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
