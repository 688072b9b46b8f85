/*
 * Runs a single HTTP server on port 5999 that serves external storage, and holds it in a static
 * instance. startServer builds command-line style options, which createServer parses before
 * registering mime plugins and starting the server. serve hands each URI to a RequestHandler from
 * HandlerFactory. Outgoing messages wait in per-token lists in the SessionRegistry until something
 * reads them. notifyTransfer records new transfers by token and posts events on EventBus, and
 * flushTransfers queues a force message to each recorded token before forgetting them all. The
 * static helpers do nothing, or return null, when no server is running.
 */
package com.drasara.transfer.server;

import android.content.Context;
import android.os.Environment;

import com.drasara.transfer.message.TransferMessage;
import com.drasara.transfer.message.MessageBuilder;
import com.drasara.transfer.server.event.ConnectEvent;
import com.drasara.transfer.server.event.ReplyEvent;
import com.drasara.transfer.server.handler.HandlerFactory;
import com.drasara.transfer.server.handler.RequestHandler;
import com.drasara.transfer.server.session.SessionRegistry;
import com.beldavia.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public final class FileServer extends HttpServer {
    /**
     * Null before startServer and after stopServer; every static helper checks it first.
     */
    private static FileServer instance;
    private Context context;
    public SessionRegistry listeners = new SessionRegistry();
    /**
     * Keyed by transfer token. notifyTransfer fills it and flushTransfers empties it.
     */
    public Map<String, TransferState> transfers = new ConcurrentHashMap();

    private FileServer(String host, int port, List<File> rootDirs, boolean quiet, String cors) {
        super(host, port, rootDirs, quiet, cors);
    }

    public static void startServer(Context context) throws IOException {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The port string must match the hard-coded port in getBaseUrl and getDefaultUrl.
        // createServer has already started the server, so instance and context are set only after
        // it begins accepting requests.
        instance = createServer(new String[]{"--host", DeviceUtils.getLocalIpAddress(context), "--port", "5999", "--quiet", "--dir", rootPath});
        instance.context = context.getApplicationContext();
    }

    // Parses command-line style options, registers the mime plugins found and starts the server.
    private static FileServer createServer(String[] args) throws IOException {
        String cors = null;
        String host = null;
        List<File> rootDirs = new ArrayList<>();
        boolean quiet = false;
        int port = 8080;

        Map<String, String> options = new HashMap<>();

        // Options that take a value read args[i + 1] without skipping it. For example, "--port"
        // "5999" sets port 5999, and on the next pass "5999" matches nothing. A value-taking
        // option in the last position throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            if ("-h".equalsIgnoreCase(args[i]) || "--host".equalsIgnoreCase(args[i]))
                host = args[i + 1];
            else if ("-p".equalsIgnoreCase(args[i]) || "--port".equalsIgnoreCase(args[i]))
                port = Integer.parseInt(args[i + 1]);
            else if ("-q".equalsIgnoreCase(args[i]) || "--quiet".equalsIgnoreCase(args[i]))
                quiet = true;
            else if ("-d".equalsIgnoreCase(args[i]) || "--dir".equalsIgnoreCase(args[i]))
                rootDirs.add(new File(args[i + 1]).getAbsoluteFile());
            else if (args[i].startsWith("--cors")) {
                // A bare "--cors" allows "*", and "--cors=x" allows "x".
                cors = "*";
                int sep = args[i].indexOf('=');
                if (sep > 0)
                    cors = args[i].substring(sep + 1);
            } else if (!"--licence".equalsIgnoreCase(args[i]) && args[i].startsWith("-X:")) {
                // The key keeps its "-X:" prefix, so "-X:a=b" stores key "-X:a" with value "b". An
                // argument without "=" is ignored.
                int sep = args[i].indexOf('=');
                if (sep > 0) {
                    options.put(args[i].substring(0, sep), args[i].substring(sep + 1, args[i].length()));
                }
            }
        }
        // With no "--dir", the current working directory is served.
        if (rootDirs.isEmpty()) {
            rootDirs.add(new File(".").getAbsoluteFile());
        }
        options.put("host", host);
        options.put("port", String.valueOf(port));
        options.put("quiet", String.valueOf(quiet));
        // Canonical root paths are joined with ":", for example "/a:/b".
        StringBuilder sb = new StringBuilder();
        for (File dir : rootDirs) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            try {
                sb.append(dir.getCanonicalPath());
            } catch (IOException ignored) {
            }
        }
        options.put("home", sb.toString());
        // Every mime type of every MimePlugin that ServiceLoader finds is registered with that
        // plugin's index files and handler.
        ServiceLoader<MimePlugin> serviceLoader = ServiceLoader.load(MimePlugin.class);
        Iterator<MimePlugin> it = serviceLoader.iterator();
        while (it.hasNext()) {
            MimePlugin plugin = it.next();
            Iterator<String> it2 = plugin.getMimeTypes().iterator();
            while (it2.hasNext()) {
                String mime = it2.next();
                String[] indexFiles = plugin.getIndexFiles();
                // startServer passes "--quiet", so nothing is printed on that path.
                if (!quiet) {
                    System.out.print("# Found plugin for Mime type: \"" + mime + "\"");
                    if (indexFiles != null) {
                        System.out.print(" (serving index files: ");
                        for (String indexFile : indexFiles) {
                            System.out.print(indexFile + " ");
                        }
                    }
                    System.out.println(").");
                }
                register(indexFiles, mime, plugin.getHandler());
            }
        }
        FileServer server = new FileServer(host, port, rootDirs, quiet, cors);
        server.start();
        return server;
    }

    @Override
    protected final HttpProtocol.HttpResponse serve(HttpProtocol.Request session, Map<String, String> parms, String uri) {
        HttpProtocol.HttpResponse rsp = null;
        // Both a URI with no handler and a handler that returns null fall back to
        // fallbackResponse.
        RequestHandler requestHandler = HandlerFactory.create(uri);
        if (requestHandler != null)
            rsp = requestHandler.handle(this.context, this, session, parms);
        return rsp != null ? rsp : fallbackResponse();
    }

    // Queues a message for the session identified by token.
    public static void queueMessage(String token, TransferMessage msg) {
        if (instance != null) {
            SessionRegistry listenerMap = instance.listeners;
            List<TransferMessage> list;
            // An absent token and a token mapped to null both get a new list. Without a running
            // server the message is dropped.
            if (!listenerMap.sessions.containsKey(token)) {
                list = new ArrayList<>();
                listenerMap.sessions.put(token, list);
            } else {
                list = listenerMap.sessions.get(token);
                if (list == null) {
                    list = new ArrayList<>();
                    listenerMap.sessions.put(token, list);
                }
            }
            list.add(msg);
        }
    }

    public static void stopServer() {
        if (instance != null) {
            // Clearing instance makes the later static calls no-ops and lets startServer create a
            // fresh server, with new sessions and transfers.
            instance.stop();
            instance = null;
        }
    }

    public final void notifyTransfer(TransferState transfer, int originCode) {
        // A TransferState starts at state 1, so a new transfer is stored under its token,
        // replacing any earlier one with that token, and announced with a ConnectEvent. Any other
        // state posts a ReplyEvent and leaves the map alone.
        if (transfer.state == 1) {
            transfers.put(transfer.token, transfer);
            EventBus.getDefault().post(new ConnectEvent(transfer, originCode));
        } else {
            EventBus.getDefault().post(new ReplyEvent(transfer, originCode));
        }
    }

    public static void flushTransfers() {
        Map<String, TransferState> transfers = null;

        if (instance != null) {
            transfers = instance.transfers;
        }
        if (transfers != null) {
            // Each recorded token gets one {"force":true} message. Clearing the map afterwards
            // means a second flush sends nothing.
            for (String token : transfers.keySet()) {
                queueMessage(token, MessageBuilder.buildForceMessage());
            }
            transfers.clear();
        }
    }

    public static String getBaseUrl(Context context) {
        // This device's local address with the same fixed port that startServer passes.
        return "http://" + DeviceUtils.getLocalIpAddress(context) + ":5999";
    }

    public static String getDefaultUrl() {
        // The sender's hotspot address (a setting, see DeviceUtils) with the running server's port.
        return "http://" + DeviceUtils.getHotspotAddress() + ":5999";
    }

    /**
     * Null when no server is running or the token is unknown.
     */
    public static TransferState getTransfer(String token) {
        if (instance != null) {
            return instance.transfers.get(token);
        } else return null;
    }
}
