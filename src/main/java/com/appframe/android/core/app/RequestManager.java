package com.appframe.android.core.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a request to the handler registered under its action name, and hands every reply to
 * each live receiver (the screens) on the main thread.
 */
public class RequestManager {

    /** A screen that gets every reply. */
    public interface Receiver {
        void onBusEvent(ApiResponse response);
    }

    private static RequestManager instance;

    private final List<AbstractActionHandler> handlers = new ArrayList<>();
    private final List<Receiver> receivers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A new, empty manager for the application that is starting (BaseApplication.onCreate). */
    static synchronized void init() {
        instance = new RequestManager();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void register(AbstractActionHandler handler) {
        handlers.add(handler);
    }

    /** Offers the request to the handlers of that action; true when one of them took it. */
    public boolean send(String action, int code, long x, Object... args) {
        for (AbstractActionHandler handler : new ArrayList<>(handlers)) {
            if (!handler.getActionName().equals(action)) {
                continue;
            }
            ApiResponse request = handler.createResponse(code);
            request.setAction(action);
            request.setArgs(args);
            if (handler.beforeSend(request) && handler.accepts(request)) {
                return true;
            }
        }
        return false;
    }

    public boolean send(String action, Object tag, int a, int b, int code, long x, Object... args) {
        return send(action, code, x, args);
    }

    public void addReceiver(Receiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void removeReceiver(Receiver receiver) {
        receivers.remove(receiver);
    }

    public void deliver(final ApiResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Receiver receiver : new ArrayList<>(receivers)) {
                    receiver.onBusEvent(response);
                }
            }
        });
    }
}
