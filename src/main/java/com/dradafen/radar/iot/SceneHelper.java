/*
 * Builds, stores and edits the scenes of a model, keyed by model id and type, as one JSON list in
 * SpData. Ids 1 to 5 are fixed presets named from the names array, 6 to 12 are slots for user
 * scenes, and getSceneId finds the first free one of those. updateScene and deleteScene re-read
 * the stored list, change one entry by id and save the whole list back. A single scene under edit
 * can also be held between calls.
 */
package com.dradafen.radar.iot;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.activity.device.radar.SceneModel;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.manager.SpData;

import java.util.ArrayList;
import java.util.List;

public class SceneHelper {

    private static volatile SceneHelper instance = null;

    private SceneHelper() {
    }

    public static SceneHelper getInstance() {
        if (instance == null) {
            synchronized (SceneHelper.class) {
                if (instance == null) {
                    instance = new SceneHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty mutable list when nothing is stored for this model.
     */
    public List<SceneModel> getSceneList(int modelId, int modelType) {
        String sceneList = SpData.getInstance().getModelSceneList(modelId, modelType);
        List<SceneModel> list = new ArrayList<>();

        if (!TextUtils.isEmpty(sceneList)) {
            list = GsonUtils.getGson().fromJson(sceneList, new TypeToken<List<SceneModel>>() {
            }.getType());
        }
        return list;
    }


    /**
     * Names of preset scenes 1 to 5, resolved from app resources when the singleton is created, so
     * they follow the locale current at that moment.
     */
    String[] names = {
            App.getApp().getString(R.string.key_0209),
            App.getApp().getString(R.string.key_0210),
            App.getApp().getString(R.string.key_0211),
            App.getApp().getString(R.string.key_0212),
            App.getApp().getString(R.string.key_0332)
    };

    /**
     * Always 12 scenes with ids 1 to 12: ids 1 to 5 take the presets below, the rest a generic
     * name made of the key_0461 string and the id, e.g. id 7 ends in 7. Nothing is saved here.
     */
    public List<SceneModel> buildNormalList(int modelId, int modelType) {
        List<SceneModel> list = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            int id = i + 1;
            if (i < names.length) {
                list.add(buildNormalModel(modelId, modelType, id));
            } else {
                list.add(new SceneModel(id, 1, App.getApp().getString(R.string.key_0461) + id, modelId, modelType));
            }
        }

        return list;
    }

    /**
     * Template for a new user scene: its id is the first free slot from getSceneId, and null is
     * returned when slots 6 to 12 are all taken. The scene is not saved.
     */
    public SceneModel buildNormalModel(int modelId, int modelType) {

        int id = getSceneId(modelId, modelType);

        if (id == 0) {
            return null;
        }

        SceneModel sceneModel = new SceneModel();
        sceneModel.setName(App.getApp().getString(R.string.key_0197));
        sceneModel.setIcon(1);
        sceneModel.setReactionLum(85);
        sceneModel.setSleepTime(2);
        sceneModel.setSleepLum(20);
        sceneModel.setSleepTime2(0);
        sceneModel.setSleepLum2(20);
        sceneModel.setCloseSpeed(1);
        sceneModel.setOpenSpeed(0);
        sceneModel.setSenseOnOff(1);
        sceneModel.setDelayOnoffTime(2);
        sceneModel.setSleepOnOff(0);
        sceneModel.setModelId(modelId);
        sceneModel.setModelType(modelType);
        sceneModel.setId(id);
        sceneModel.setHid(AppHelper.getCurrentHomeId());

        return sceneModel;
    }

    /**
     * sceneId must be at least 1, as the name index is sceneId - 1 for ids up to 5; larger ids
     * reuse the first name. The icon equals the id except for 5, which gets 10.
     */
    public SceneModel buildNormalModel(int modelId, int modelType, int sceneId) {
        SceneModel sceneModel = new SceneModel();
        sceneModel.setName(names[sceneId <= 5 ? sceneId - 1 : 0]);
        sceneModel.setIcon(sceneId == 5 ? 0b01010 : sceneId);
        sceneModel.setId(sceneId);

        // Each preset sets its own brightness, sleep stages and speeds; ids above 5 match no
        // branch and keep only name, icon, id, model and home.
        if (sceneId == 1) {
            sceneModel.setReactionLum(100);
            sceneModel.setSleepLum(30);
            sceneModel.setSleepTime(3);
            sceneModel.setSleepTime2(0);
            sceneModel.setSleepLum2(20);
            sceneModel.setCloseSpeed(1);
            sceneModel.setOpenSpeed(0);
            sceneModel.setCw(45);
            sceneModel.setSenseOnOff(1);
            sceneModel.setSleepOnOff(0);
            sceneModel.setDelayOnoffTime(3);
        } else if (sceneId == 2) {
            sceneModel.setReactionLum(85);
            sceneModel.setSleepLum(20);
            sceneModel.setSleepTime(2);
            sceneModel.setSleepTime2(0);
            sceneModel.setSleepLum2(20);
            sceneModel.setCloseSpeed(1);
            sceneModel.setOpenSpeed(0);
            sceneModel.setCw(45);
            sceneModel.setSenseOnOff(1);
            sceneModel.setSleepOnOff(0);
            sceneModel.setDelayOnoffTime(2);
        } else if (sceneId == 3) {
            sceneModel.setReactionLum(85);
            sceneModel.setSleepLum(20);
            sceneModel.setSleepTime(2);
            sceneModel.setSleepLum2(10);
            sceneModel.setSleepTime2(2);
            sceneModel.setCloseSpeed(1);
            sceneModel.setOpenSpeed(0);
            sceneModel.setCw(45);
            sceneModel.setSenseOnOff(1);
            sceneModel.setSleepOnOff(0);
            sceneModel.setDelayOnoffTime(2);
        } else if (sceneId == 4) {
            sceneModel.setReactionLum(100);
            sceneModel.setSleepLum(0);
            sceneModel.setSleepTime(0);
            sceneModel.setSleepLum2(0);
            sceneModel.setSleepTime2(0);
            sceneModel.setCloseSpeed(0);
            sceneModel.setOpenSpeed(0);
            sceneModel.setCw(45);
            sceneModel.setSenseOnOff(1);
            sceneModel.setSleepOnOff(-1);
            sceneModel.setDelayOnoffTime(0);
        } else if (sceneId == 5) {
            sceneModel.setReactionLum(0);
            sceneModel.setSleepLum(0);
            sceneModel.setSleepTime(0);
            sceneModel.setSleepLum2(0);
            sceneModel.setSleepTime2(0);
            sceneModel.setCloseSpeed(0);
            sceneModel.setOpenSpeed(0);
            sceneModel.setIcon(10);
            sceneModel.setCw(0);
            sceneModel.setSenseOnOff(0);
            sceneModel.setSleepOnOff(-1);
            sceneModel.setDelayOnoffTime(0);
        }
        sceneModel.setModelId(modelId);
        sceneModel.setModelType(modelType);
        sceneModel.setHid(AppHelper.getCurrentHomeId());

        return sceneModel;
    }

    /**
     * Scene set and read through setEditScene and getEditScene; this class stores it but never
     * reads it itself.
     */
    SceneModel editScene;

    public SceneModel getEditScene() {
        return editScene;
    }

    public void setEditScene(SceneModel editScene) {
        this.editScene = editScene;
    }

    /**
     * Scans ids 6 to 12 and returns the first not used by any stored scene, or 0 when all seven
     * are taken; e.g. stored ids 1 to 6 and 8 give 7.
     */
    public int getSceneId(int modelId, int modelType) {
        List<SceneModel> list = getSceneList(modelId, modelType);
        for (int i = 6; i < 13; i++) {
            boolean isUsable = false;
            for (SceneModel model : list) {
                if (model.getId() == i) {
                    isUsable = true;
                    break;
                }
            }
            if (isUsable) {
                continue;
            }
            return i;
        }

        return 0;
    }

    /**
     * setSave is applied to the scene before it is written. The stored entry with the same id is
     * replaced, otherwise the scene is appended.
     */
    public void updateScene(SceneModel sceneModel) {
        sceneModel.setSave();

        List<SceneModel> list = getSceneList(sceneModel.getModelId(), sceneModel.getModelType());

        int find = -1;
        for (int i = 0; i < list.size(); i++) {
            SceneModel keySceneBean = list.get(i);
            if (keySceneBean.getId() == sceneModel.getId()) {
                find = i;
                break;
            }
        }

        if (find == -1) {
            list.add(sceneModel);
        } else {
            list.set(find, sceneModel);
        }

        save(sceneModel.getModelId(), sceneModel.getModelType(), list);
    }


    /**
     * Removes the first stored scene with the same id; the list is saved even when none matched.
     */
    public void deleteScene(SceneModel sceneModel) {
        List<SceneModel> list = getSceneList(sceneModel.getModelId(), sceneModel.getModelType());

        int find = -1;
        for (int i = 0; i < list.size(); i++) {
            SceneModel keySceneBean = list.get(i);
            if (sceneModel.getId() == keySceneBean.getId()) {
                find = i;
                break;
            }
        }
        if (find != -1) {
            list.remove(find);
        }

        save(sceneModel.getModelId(), sceneModel.getModelType(), list);
    }

    /**
     * Overwrites the whole stored list for this model with the given one.
     */
    private void save(int modelId, int modelType, List<SceneModel> list) {
        SpData.getInstance().setModelSceneList(modelId, modelType, GsonUtils.getGson().toJson(list));
    }

}
