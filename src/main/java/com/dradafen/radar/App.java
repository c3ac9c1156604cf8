/*
 * Sets up process-wide services when the application starts and exposes the single App instance
 * and a main-thread Handler to the rest of the code. onCreate stores the instance first, then
 * enlarges the cursor window, then initialises crash reporting, preferences, the database, toasts,
 * BLE, sound and the mesh layer. If no home exists yet, it builds a default one.
 */
package com.dradafen.radar;

import android.app.Application;
import android.database.CursorWindow;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.dradafen.radar.common.SoundPoolUtil;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.mesh.MeshManager;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.HomeDataManager;
import com.tencent.bugly.Bugly;

import java.lang.reflect.Field;

import org.litepal.LitePal;

public class App extends Application {

    private static App app;
    Handler handler = new Handler(Looper.getMainLooper());

    public App() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because Bugly.init below reads the instance back through getApp(),
        // which returns this field.
        app = this;
        //enlarge the CursorWindow size via reflection
        try {
            // Writes a private static field of CursorWindow by reflection. Any failure is only
            // printed, so startup goes on with the platform default.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 100 * 1024 * 1024); //the 100MB is the new size
        }catch (Exception e){
            e.printStackTrace();
        }
        Bugly.init(App.getApp(), BuildConfig.BUGLY_ID, BuildConfig.DEBUG);

        // Passes 1 in debug builds and 0 otherwise.
        SPUtil.initialize(this, BuildConfig.DEBUG?1:0);
        LitePal.initialize(App.app);
        ToastUtils.init(app);
        BleManager.getInstance().init(getApp());

        SoundPoolUtil.getInstance(this);

        //创建家庭组

        if(HomeDataManager.getInstance().getHomeList().size() == 0){
            AppHelper.buildNormalHome();
        }
        MeshManager.getInstance().init();

        // The returned instance is discarded; the call only forces the singleton to be created
        // during startup.
        DeviceDataManager.getInstance();


    }


    /**
     * Returns null until onCreate has run.
     */
    public static App getApp(){
        return app;
    }

    /**
     * The Handler is bound to the main Looper, so runnables posted to it run on the UI thread.
     */
    public  Handler getHandler(){
        return handler;
    }

}
