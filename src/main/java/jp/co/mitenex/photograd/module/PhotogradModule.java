/*
 * Guice module that binds Application to the app context and binds ImageLoader to its shared
 * singleton. It also initializes that singleton with a default configuration while the bindings
 * are configured.
 */
package jp.co.mitenex.photograd.module;

import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import javax.inject.Inject;

/**
 * RoboGuiceように定義したモジュールです．
 *
 */
public class PhotogradModule extends AbstractModule {

    Context mAppContext;

    @Inject
    public PhotogradModule(Context context) {
        // The application context is kept, not the given context. The cast in configure relies on
        // this value being an Application.
        mAppContext = context.getApplicationContext();
    }

    @Override
    protected void configure() {
        bind(Application.class).toInstance((Application) mAppContext);
        // The binding hands out the same ImageLoader singleton that configure initializes below.
        bind(ImageLoader.class).toInstance(ImageLoader.getInstance());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mAppContext).build();
        // The loader is initialized when configure runs, so it is ready once the injector has been
        // built.
        ImageLoader.getInstance().init(config);
    }

}
