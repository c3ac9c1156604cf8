/*
 * Settings screen for the HTTP base URL and the MQTT connection (address, port, username,
 * password). initVariables fills the five fields from AppHelper.getHttpURL and
 * AppHelper.getMqttInfo(true). On OK every field is checked. Only when all checks pass is the URL
 * saved under DATA_HTTP_URL, the MQTT values stored as Gson JSON under data_mqtt_info, and
 * RetrofitManager reset before the screen closes.
 */
package com.dradafen.radar.activity;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradafen.radar.R;
import com.dradafen.radar.activity.base.BaseActionActivity;
import com.dradafen.radar.common.CheckUtil;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.common.toast.ToastUtils;
import com.dradafen.radar.iot.config.MqttInfo;
import com.dradafen.radar.iot.http.RetrofitManager;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;

import java.util.List;

import okhttp3.HttpUrl;

public class ThirdActivity extends BaseActionActivity {


    @BindView(R.id.et_1)
    SuperPasswordEditText et1;
    @BindView(R.id.et_2)
    SuperPasswordEditText et2;
    @BindView(R.id.et_3)
    SuperPasswordEditText et3;
    @BindView(R.id.et_4)
    SuperPasswordEditText et4;
    @BindView(R.id.et_5)
    SuperPasswordEditText et5;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third);
        ButterKnife.bind(this);
        initBlackStatusBar();
        setTitleBar("第三方参数设置");
    }

    @Override
    protected void initVariables() {
        et1.setEditText(AppHelper.getHttpURL());
        MqttInfo info = AppHelper.getMqttInfo(true);
        et2.setEditText(info.getAddr());
        et3.setEditText(info.getPort());
        et4.setEditText(info.getUsername());
        et5.setEditText(info.getPassword());
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.bt_ok)
    public void onClick() {
        String url1 = et1.getEditText();
        String add2 = et2.getEditText();
        String port = et3.getEditText();
        String username = et4.getEditText();
        String password = et5.getEditText();
        // The first failed check shows its toast and ends the tap, and nothing is saved until
        // every check has passed.
        if(!CheckUtil.isHTTP(url1)){
            ToastUtils.show("http url地址不能为空或格式不正确！");
            return;
        }
        if(TextUtils.isEmpty(add2)){
            ToastUtils.show("mqtt url地址不能为空！");
            return;
        }
        if(TextUtils.isEmpty(port)){
            ToastUtils.show("mqtt端口不能为空！");
            return;
        }
        if(TextUtils.isEmpty(username)){
            ToastUtils.show("mqtt用户名不能为空！");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("mqtt密码不能为空！");
            return;
        }
        // HttpUrl.parse returns null for text it cannot read as an http or https URL.
        if(HttpUrl.parse(url1)==null){
            ToastUtils.show("http url格式化错误");
            return;
        }
        // A URL that ends in / has an empty last path segment. Example: ".../api/" gives ["api",
        // ""] and passes, while ".../api" gives ["api"] and is rejected.
        HttpUrl httpUrl = HttpUrl.parse(url1);
        List<String> pathSegments = httpUrl.pathSegments();
        //最后一个判断 必须是""
        if(!"".equals(pathSegments.get(pathSegments.size()-1))){
            ToastUtils.show("http url需要以/结尾");
            return;
        }
        // The text is stored as typed, not in the form parsed into httpUrl.
        SPUtil.putSetting("DATA_HTTP_URL",url1);
        MqttInfo info = new MqttInfo();
        info.setAddr(add2);
        // The port is kept as the typed string and is not checked to be numeric.
        info.setPort(port);
        info.setUsername(username);
        info.setPassword(password);
        SPUtil.putSetting("data_mqtt_info", GsonUtils.getGson().toJson(info));

        // reset is called only after both settings have been written.
        RetrofitManager.getInstance().reset();

        ToastUtils.show("保存成功");

        finish();
    }
}
