package server;

import com.drasara.android.ServerSetting;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The replacement server on a free loopback port with a temporary data folder, and the app's setting pointed at it. */
public final class ServerRule extends TemporaryFolder {
    private ShareServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = new ShareServer(0, getRoot());
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getListeningPort());
        ServerSetting.read();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
        ServerSetting.read();
        super.after();
    }

    /** Writes a file of the data folder. */
    public void write(String name, String text) throws Exception {
        Files.write(new File(getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
