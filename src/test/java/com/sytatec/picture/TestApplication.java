package com.sytatec.picture;

import com.facebook.soloader.SoLoader;
import com.sytatec.picture.global.BaseApplication;

/**
 * The application the tests run in Robolectric: BaseApplication, with Fresco's SoLoader put in its
 * test mode first, since the host leaves ApplicationInfo.nativeLibraryDir null (SoLoader.init would
 * throw) and loads no native libraries.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
