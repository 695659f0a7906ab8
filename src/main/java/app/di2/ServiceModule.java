/*
 * Builds the four service implementations from the application, optionally paired with one untyped
 * dependency given at construction. The methods for B, C and D cast that dependency to their own
 * config type, so a module may carry at most one config, matching the services it will provide.
 */
package app.di2;

import app.feature.ServiceD;
import app.feature.config.ServiceDConfig;
import app.feature.impl.ServiceDImpl;
import app.service.ServiceA;
import app.service.ServiceB;
import app.service.ServiceC;
import app.service.config.ServiceBConfig;
import app.service.config.ServiceCConfig;
import app.service.impl.ServiceAImpl;
import app.service.impl.ServiceBImpl;
import app.service.impl.ServiceCImpl;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public class ServiceModule {

    /**
     * Null when the no-argument constructor is used.
     */
    private Object dependency;

    public ServiceModule() {}

    public ServiceModule(Object dependency) {
        this.dependency = dependency;
    }

    private  <T> T castDependency(Class<T> clazz) {
        // Null stays null; otherwise Class.cast throws ClassCastException, so a ServiceBConfig
        // passed in makes provideServiceD fail.
        return dependency != null ? clazz.cast(dependency) : null;
    }

    public ServiceA provideServiceA(ActiveAndroidApplication application) {
        return new ServiceAImpl(application);
    }

    public ServiceB provideServiceB(ActiveAndroidApplication application) {
        ServiceBConfig config = castDependency(ServiceBConfig.class);
        return new ServiceBImpl(application, config);
    }


    public ServiceC provideServiceC(ActiveAndroidApplication application) {
        android.support.v4.media.a_2.a(castDependency(ServiceCConfig.class));
        return new ServiceCImpl(application, null);
    }

    public ServiceD provideServiceD(ActiveAndroidApplication application) {
        ServiceDConfig config = castDependency(ServiceDConfig.class);
        return new ServiceDImpl(application, config);
    }
}
