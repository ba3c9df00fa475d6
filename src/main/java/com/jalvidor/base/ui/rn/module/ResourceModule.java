/*
 * Publishes a fixed map of constants to React Native JavaScript under the name "ResourceModule":
 * the day or night theme, the app name, a product introduction text, the device API level and a
 * status-bar text-color flag.
 */
package com.jalvidor.base.ui.rn.module;

import android.content.res.Resources;
import android.os.Build;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

class ResourceModule extends ReactContextBaseJavaModule {

    ResourceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ResourceModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        Resources res = getReactApplicationContext().getResources();
        final Map<String, Object> constants = MapBuilder.newHashMap();
        // APP_THEME is the string "NIGHT" when BaseActivity.isNight() is true, otherwise "DAY".
        constants.put("APP_THEME", BaseActivity.isNight() ? "NIGHT" : "DAY");
        constants.put("APP_NAME", res.getString(R.string.app_name));
        constants.put("PRODUCT_INTRODUCE", res.getString(R.string.about_software_production_intro_detail));
        constants.put("SDK_INT", Build.VERSION.SDK_INT);
        constants.put("TRANSLUCENT_COLOR_CHANGE", StatusbarColorUtils.isFixWhiteTextColor());
        return constants;
    }
}
