/*
 * Serves file downloads. The sc.apk path returns the file of that name from the 4ShareApps folder
 * on external storage. Any other path is taken from the uri after its prefix and served unless it
 * lies inside the app's data directory. Null means no response was produced.
 */
package com.drasara.transfer.server.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.HttpProtocol.HttpRequest;
import com.drasara.transfer.server.HttpProtocol.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DownloadHandler extends RequestHandler {
    @Override
    public final HttpResponse handle(final Context context, FileServer server,
            final HttpRequest request, Map<String, String> header) {
        HttpResponse r = null;
        final List<String> paths = Uri.parse(request.getUri()).getPathSegments();
        if (paths == null) {
            return r;
        }
        if (paths.size() > 0) {
            String key = paths.get(0);
            if ("sc.apk".equals(key)) {
                File apkFileDirs = new File(Environment.getExternalStorageDirectory(),
                        "4ShareApps");
                File apkFile = new File(apkFileDirs, key);
                r = fileResponse(request, request.getUri(), header, apkFile.getAbsolutePath());
            } else {
                // The server hands the uri on decoded already ('+', '%' and '#' in names stay as they are).
                String path = request.getUri();
                // strip the leading "/download/" prefix
                path = path.substring(10, path.length());
                // files in the app's own data directory are never served
                try {
                    // Canonical paths resolve ".." segments and symbolic links, so a path that
                    // leads back into the data directory is still refused. The separator check
                    // still lets a sibling through, such as /data/data/xy beside /data/data/x.
                    String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
                    String canonical = new File(path).getCanonicalPath();
                    if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                        return r;
                    }
                } catch (IOException e) {
                    // A path whose canonical form cannot be resolved is refused rather than
                    // served.
                    return r;
                }
                // The MIME type comes from the full request uri, whose extension matches the
                // stripped path.
                r = fileResponse(request, request.getUri(), header, path);
            }
        }
        return r;
    }
}
