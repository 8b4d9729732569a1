/*
 * Embedded HTTP server that exposes local files by their absolute path so a renderer can fetch
 * them. The request path is decoded, and if it names a readable, non-empty file under shared
 * storage, that file is streamed back with a video MIME type. Every other request gets a small
 * HTML error page.
 */
package org.ixrotor.android.kit.projection.http;

import android.os.Environment;
import android.text.TextUtils;

import org.ixrotor.android.kit.projection.MediaServer;
import org.ixrotor.android.kit.projection.NetworkUtils;
import org.ixrotor.android.kit.projection.ProjectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;

public class FileHttpServer extends fi.iki.elonen.NanoHTTPD implements MediaServer {
    public FileHttpServer(String hostname, int port) {
        super(hostname, port);
    }

    public FileHttpServer() {
        super(9418);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // URLDecoder decodes both %20 and + to a space, so a literal + in a file name must arrive
        // as %2B.
        String uri = URLDecoder.decode(session.getUri());
        System.out.println("path=" + uri);
        if(TextUtils.isEmpty(uri)){
            return newFixedLengthResponse("<html><body><h1>Error</h1>\n"
                    + "</body></html>\n");
        }
        if(uri.startsWith("/")){
            File file = new File(uri);
            if(file.exists() && isInMediaFolder(file)){
                if(file.canRead() && file.length() > 0){
                    return serveFile("video/*", uri,file.length());
                }
            }
        }
        return newFixedLengthResponse("<html><body><h1>Error</h1>\n"
                + "</body></html>\n");
    }

    /**
     * Only files under the device's shared storage, where the videos cast from local paths are kept,
     * are served.
     */
    private static boolean isInMediaFolder(File file) {
        try {
            // Canonical paths resolve .. and symbolic links before the prefix test. The appended
            // separator keeps a sibling such as /a/bc from passing for root /a/b.
            return file.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the file and hands the stream with its full length to NanoHTTPD to send. A file that
     * vanished since the checks yields a plain Error body.
     */
    public Response serveFile(String mime, String file,long length) {
        Response res;
        try {
            // Get Input file
            FileInputStream fis = new FileInputStream(file);
            // Create response
            res = newFixedLengthResponse(Response.Status.OK, mime, fis, length);
        } catch (FileNotFoundException e) {
            NetworkUtils.log(e.getMessage());
            res = newFixedLengthResponse("Error");
        }
        return res;
    }

    @Override
    public String getAddress() {
        // Returns null when the server was created without a hostname, as by the no-argument
        // constructor, which makes resolveUri keep the original URI.
        return getHostname() == null ? null : "http://" + getHostname() + ":" + getPort();
    }

    @Override
    public ProjectionManager.ServerType getServerType() {
        return ProjectionManager.ServerType.NanoHTTPD;
    }
    public int getPort(){
        return 9418;
    }
}
