/*
 * Keeps each model's key-to-scene bindings as a JSON list in SpData, keyed by model id and type.
 * getSceneList loads it; update and delete edit a list the caller already holds and then save that
 * whole list back, so the passed list should be the one loaded for the same model.
 */
package com.dradafen.radar.iot;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.manifest.KeySceneBean;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.List;

public class KeySceneHelper {

    private static volatile KeySceneHelper instance = null;

    private KeySceneHelper() {
    }

    public static KeySceneHelper getInstance() {
        if (instance == null) {
            synchronized (KeySceneHelper.class) {
                if (instance == null) {
                    instance = new KeySceneHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty mutable list when nothing is stored.
     */
    public List<KeySceneBean> getSceneList(int modelId, int modelType) {
        String sceneList = SpData.getInstance().getModelKeySceneList(modelId, modelType);
        List<KeySceneBean> list = new ArrayList<>();

        if (!TextUtils.isEmpty(sceneList)) {
            list = GsonUtils.getGson().fromJson(sceneList, new TypeToken<List<KeySceneBean>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Looks for the first entry with the same key as keySign; it is replaced in place, or keySign
     * is appended when none matches. The passed list itself is changed and also returned.
     */
    public List<KeySceneBean> update(int modelId, int modelType, List<KeySceneBean> list, KeySceneBean keySign) {

        int find = -1;
        for (int i = 0; i < list.size(); i++) {
            KeySceneBean keySceneBean = list.get(i);
            if (keySceneBean.getKey() == keySign.getKey()) {
                find = i;
                break;
            }
        }

        if (find == -1) {
            list.add(keySign);
        } else {
            list.set(find, keySign);
        }

        save(modelId, modelType, list);

        return list;
    }


    /**
     * Removes only the first entry with this key and saves even when none matched, so storage
     * always ends up equal to the passed list.
     */
    public List<KeySceneBean> delete(int modelId, int modelType, List<KeySceneBean> list, int key) {

        int find = -1;
        for (int i = 0; i < list.size(); i++) {
            KeySceneBean keySceneBean = list.get(i);
            if (keySceneBean.getKey() == key) {
                find = i;
                break;
            }
        }

        if (find != -1) {
            list.remove(find);
        }

        save(modelId, modelType, list);

        return list;
    }


    public void save(int modelId, int modelType, List<KeySceneBean> list) {
        SpData.getInstance().setModelKeySceneList(modelId, modelType, GsonUtils.getGson().toJson(list));
    }

}
