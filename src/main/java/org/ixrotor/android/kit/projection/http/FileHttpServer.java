package org.ixrotor.android.kit.projection.http;

import android.text.TextUtils;

import org.ixrotor.android.kit.projection.MediaServer;
import org.ixrotor.android.kit.projection.NetworkUtils;
import org.ixrotor.android.kit.projection.ProjectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

public class FileHttpServer extends b.a.a.a_2 implements MediaServer {
    public FileHttpServer(String hostname, int port) {
        super(hostname, port);
    }

    public FileHttpServer() {
        super(9418);
    }

    @Override
    public b.a.a.a_2.m a(b.a.a.a_2.k session) {
        String uri = URLDecoder.decode(session.f());
        System.out.println("path=" + uri);
        if(TextUtils.isEmpty(uri)){
            return b("<html><body><h1>Error</h1>\n"
                    + "</body></html>\n");
        }
        if(uri.startsWith("/")){
            File file = new File(uri);
            if(file.exists()){
                if(file.canRead() && file.length() > 0){
                    return serveFile("video/*", uri,file.length());
                }
            }
        }
        return b("<html><body><h1>Error</h1>\n"
                + "</body></html>\n");
    }

    public b.a.a.a_2.m serveFile(String mime, String file,long length) {
        b.a.a.a_2.m res;
        try {
            // Get Input file
            FileInputStream fis = new FileInputStream(file);
            // Create response
            res = a(b.a.a.a_2.m.c_2.OK, mime, fis, length);
        } catch (FileNotFoundException e) {
            NetworkUtils.log(e.getMessage());
            res = b("Error");
        }
        return res;
    }

    @Override
    public String getAddress() {
        return c() == null ? null : "http://" + c() + ":" + getPort();
    }

    @Override
    public ProjectionManager.ServerType getServerType() {
        return ProjectionManager.ServerType.NanoHTTPD;
    }
    public int getPort(){
        return 9418;
    }
}
