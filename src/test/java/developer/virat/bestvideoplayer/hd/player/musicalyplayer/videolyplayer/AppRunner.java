/*
 * Runs tests in Robolectric's sandbox but changes which classes the sandbox loads for itself.
 */
package developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the real httpclient instead of android-all's old org.apache.http classes, and
 * one apps backend stand-in for the whole JVM.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages named here are loaded by the ordinary class loader rather than each sandbox's
        // instrumenting one. So their classes come from the test classpath, and their static state
        // is shared by every test in the JVM.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("backend.")
                .build();
    }
}
