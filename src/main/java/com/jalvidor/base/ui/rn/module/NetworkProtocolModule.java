/*
 * Exposes two native methods that React Native JavaScript can call under the module name held in
 * TAG. postChangePassword checks the three password fields and passes a valid pair to a manager
 * taken from the app runtime. postPushTopic turns a map of post fields into a TopicPost and hands
 * it to the current PushTopicActivity. Input problems are reported to the user as toasts and end
 * the call early. Both methods take their context from getCurrentActivity(), so they rely on an
 * activity being in front when JavaScript calls them.
 */
package com.jalvidor.base.ui.rn.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.ui.activity.PushTopicActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

class NetworkProtocolModule extends ReactContextBaseJavaModule {
    /**
     * getName returns TAG, so this string is also the name JavaScript uses to find the module;
     * renaming it changes the JS-side identifier.
     */
    public static final String TAG = "NetworkProtocolModule";

    NetworkProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. For
     * example, old "a", new "b" and repeat "c" pass all three emptiness checks and stop at the
     * mismatch.
     */
    @ReactMethod
    public void postChangePassword(String oldPwd, String newPwd, String retypePwd) {
        Context context = getCurrentActivity();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast(context, context.getString(R.string.please_input_old_password));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(context, context.getString(R.string.input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(retypePwd)) {
            ToastUtil.showToast(context, context.getString(R.string.input_new_pwd_repeat));
            return;
        }
        // Reached only when all three strings are non-empty, so newPwd is not null here; the
        // comparison is exact and case-sensitive.
        if (!newPwd.equals(retypePwd)) {
            ToastUtil.showToast(context, context.getString(R.string.password_twice_not_same));
            return;
        }
        if (oldPwd.equals(newPwd)) {
            ToastUtil.showToast(context, context.getString(R.string.password_same_with_old));
            return;
        }
        // manager 1 handles the password change request
        ((ExchangeManager) ((AppRuntime) ((BaseApplication) getReactApplicationContext().getApplicationContext())
                .getAppRuntime()).getManager(1)).changePassword(oldPwd, newPwd);
    }

    /**
     * Content may be empty only when a title is given and no address is. Worked cases: title "Hi"
     * with no content and no address is accepted; adding address "X" gives the input-content
     * toast.
     */
    @ReactMethod
    public void postPushTopic(ReadableMap data) {
        if (data == null)
            return;
        try {
            PushTopicActivity activity = (PushTopicActivity) getCurrentActivity();
            String title = null;
            String content = null;
            String address = null;
            if (data.hasKey("title")) {
                title = data.getString("title");
            }
            if (data.hasKey("content")) {
                content = data.getString("content");
            }
            if (data.hasKey("address")) {
                address = data.getString("address");
            }
            if (TextUtils.isEmpty(content)) {
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showToast(getCurrentActivity(), R.string.input_content);
                    return;
                }
                else if (!TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(getCurrentActivity(), R.string.input_content);
                    return;
                }
            } else if (content.length() > 1000) {
                ToastUtil.showToast(activity, activity.getString(R.string.hint_weibo_content_limit, 1000));
                return;
            }
            // groupId stays 0 when the map has no "id" key.
            int groupId = 0;
            if (data.hasKey("id")) {
                groupId = data.getInt("id");
            }
            // Coordinates arrive as strings and are parsed; they stay null when absent, and a
            // non-numeric string throws NumberFormatException into the catch below.
            Double lng = null;
            Double lat = null;
            if (data.hasKey("longitude")) {
                lng = Double.parseDouble(data.getString("longitude"));
            }
            if (data.hasKey("latitude")) {
                lat = Double.parseDouble(data.getString("latitude"));
            }
            // images stays null without an "images" key; the LinkedHashSet keeps the array's order
            // and drops repeated paths, and empty entries are skipped.
            Set<Uri> images = null;
            if (data.hasKey("images")) {
                ReadableArray imagesArray = data.getArray("images");
                int size = imagesArray.size();
                images = new LinkedHashSet<>(size);
                for (int i = 0; i < size; i++) {
                    String image = imagesArray.getString(i);
                    if (!TextUtils.isEmpty(image))
                        images.add(Uri.fromFile(new File(image)));
                }
            }
            TopicPost post = new TopicPost();
            post.setTopicGroupId(groupId);
            post.setTitle(title);
            post.setContent(content);
            post.setAddressName(address);
            post.setLatitude(lat);
            post.setLongitude(lng);
            post.setAttachments(images);
            activity.postTopic(post);
        } catch (Exception e) {
            FLog.d("PushTopic", e.getMessage());
            ToastUtil.showToast(getCurrentActivity(), R.string.commit_fail);
        }
    }
}
