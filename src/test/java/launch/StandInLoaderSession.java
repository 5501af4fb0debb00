package launch;

import net.fabricmc.loader.impl.StandInLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// Starts the mod through the stand-in Fabric Loader, as the game would, before JUnit loads the tests through its class loader.
public final class StandInLoaderSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // JUnit then looks up test classes through the loader that boot returns.
        Thread.currentThread().setContextClassLoader(StandInLoader.boot());
    }
}
