package server;

import com.drasara.android.ServerSetting;

import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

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

    /** Uploads a file for an account as the app's uploader does: multipart field "files", the account in Basic-Info. */
    public String upload(String userId, String token, File file) throws Exception {
        String boundary = "===" + System.nanoTime() + "===";
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.resolve("https://api.uploads.example/file/upload")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setRequestProperty("Basic-Info", Base64.getEncoder().encodeToString(
                ("{\"userid\":\"" + userId + "\",\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + file.getName()
                + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = conn.getOutputStream()) {
            body.writeTo(out);
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
