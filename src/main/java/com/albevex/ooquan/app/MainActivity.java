package com.albevex.ooquan.app;

import android.os.Bundle;

import com.albevex.ooquan.app.push.HWMessageReceiver;
import com.albevex.ooquan.app.push.OppoMessageReceiver;
import com.facebook.react.ReactActivity;
import com.tencent.imsdk.utils.IMFunc;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "ooquan";
  }

  /**
   * A tap on a Huawei or OPPO notification launches the app with the push's data in the intent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (IMFunc.isBrandHuawei()) {
      HWMessageReceiver.getIntentData(getIntent(), this);
    } else if (IMFunc.isBrandOppo()) {
      OppoMessageReceiver.getIntentData(getIntent(), this);
    }
  }
}
