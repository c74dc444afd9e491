/*
 * Starts an OSGi framework from the build directories, runs the jalleZo application inside it and
 * then runs the test class's JUnit tests against the live workbench. The order of steps matters:
 * the framework is configured and started, the application thread is launched, the test class is
 * reloaded through the plug-in bundle, and the runner waits until a workbench window is active.
 * Only then does the whole JUnit run go onto the UI thread through the bridge. Afterwards the
 * workbench is closed, the application thread is joined and the framework is shut down.
 */
package jalleZo.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;

/**
 * Runs a test class in the started jalleZo workbench: Equinox with the bundles of target/plugins, the plug-in from
 * target/classes and the tests as its fragment; the application runs on a thread of its own, the test class, loaded
 * through the plug-in, on the UI thread. The test class is the bridge to the workbench: a BooleanSupplier (a window is
 * active), a Consumer of Runnables (runs one on the UI thread) and an AutoCloseable (closes the workbench).
 */
public class WorkbenchRunner extends Runner {

    /**
     * The class JUnit handed over, loaded outside OSGi; only its name is used to load the copy
     * that actually runs.
     */
    private final Class<?> m_testClass;

    public WorkbenchRunner(Class<?> testClass) {
        this.m_testClass = testClass;
    }

    @Override
    public Description getDescription() {
        return Description.createSuiteDescription(this.m_testClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run(RunNotifier notifier) {
        try {
            // Resolved against the working directory, so the runner must be started from the
            // project directory.
            File target = new File("target").getAbsoluteFile();
            StringBuilder bundles = new StringBuilder("reference:file:" + target + "/classes,reference:file:" + target
                    + "/test-classes");
            // If target/plugins is missing, listFiles returns null and the resulting exception is
            // reported as a failure of the whole class.
            for (File jar : new File(target, "plugins").listFiles()) {
                String name = jar.getName();
                // Skips the framework and launcher jars, which EclipseStarter already runs from
                // the class path, and any packaged jalleZo.ui jar, since the plug-in is listed
                // from target/classes.
                if (!name.matches("(org.eclipse.osgi|org.eclipse.equinox.launcher|jalleZo.ui)-.*")) {
                    bundles.append(",reference:file:").append(jar);
                    // For example a jar named org.eclipse.equinox.common-<version>.jar becomes
                    // reference:file:<path>@2:start, installed at start level 2 and started;
                    // org.eclipse.core.runtime gets a plain @start.
                    if (name.matches("(org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event)-.*")) {
                        bundles.append("@2:start");
                    } else if (name.startsWith("org.eclipse.core.runtime-")) {
                        bundles.append("@start");
                    }
                }
            }
            // A timestamped directory gives each run a fresh configuration and workspace.
            File workbench = new File(target, "workbench-" + System.currentTimeMillis());
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("osgi.bundles", bundles.toString());
            properties.put("osgi.configuration.area", workbench + "/configuration");
            properties.put("osgi.instance.area", workbench + "/workspace");
            properties.put("osgi.parentClassloader", "app");
            // JUnit and Hamcrest are delegated to the application class loader. This lets the
            // notifier passed in and the runner created inside the bundle share the same JUnit
            // types.
            properties.put("org.osgi.framework.bootdelegation", "org.junit.*,junit.*,org.hamcrest.*");
            properties.put("org.osgi.framework.system.packages.extra", "javax.servlet,javax.servlet.http,"
                    + "javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input");
            properties.put("eclipse.application", "jalleZo.ui.application");
            EclipseStarter.setInitialProperties(properties);
            Bundle plugin = null;
            // If no bundle is named jalleZo.ui, plugin stays null and loadClass below throws,
            // which is reported as a failure.
            for (Bundle bundle : EclipseStarter.startup(new String[0], null).getBundles()) {
                if ("jalleZo.ui".equals(bundle.getSymbolicName())) {
                    plugin = bundle;
                }
            }
            // EclipseStarter.run blocks until the application ends, so it gets its own thread
            // while this one drives the tests.
            Thread application = new Thread(() -> {
                try {
                    EclipseStarter.run(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            application.start();
            // Loading through the bundle lets the test class see the plug-in's classes as the
            // running workbench uses them.
            Class<?> testClass = plugin.loadClass(this.m_testClass.getName());
            Object bridge = testClass.getConstructor().newInstance();
            // Polls every 200 ms and stops waiting early if the application thread ends.
            while (application.isAlive() && !((BooleanSupplier) bridge).getAsBoolean()) {
                Thread.sleep(200);
            }
            ((Consumer<Runnable>) bridge).accept(() -> {
                try {
                    new BlockJUnit4ClassRunner(testClass).run(notifier);
                } catch (Exception ex) {
                    notifier.fireTestFailure(new Failure(this.getDescription(), ex));
                }
            });
            ((AutoCloseable) bridge).close();
            // Waits for EclipseStarter.run to return after the close before stopping the
            // framework.
            application.join();
            EclipseStarter.shutdown();
        } catch (Exception ex) {
            notifier.fireTestFailure(new Failure(this.getDescription(), ex));
        }
    }
}
