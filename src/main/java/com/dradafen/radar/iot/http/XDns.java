/*
 * Resolves host names with the system resolver on its own thread and waits at most timeoutMs, so a
 * hanging lookup fails as UnknownHostException.
 */
package com.dradafen.radar.iot.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * System DNS lookup that gives up after a timeout instead of waiting for the resolver.
 */
public class XDns implements Dns {

    private final long timeoutMs;

    public XDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        // A new thread is started for each lookup.
        new Thread(task, "XDns").start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Timeout, interruption and resolver errors all become UnknownHostException with the
            // original as cause, e.g. a TimeoutException after 7000 ms for HttpManagerSY's file
            // client.
            task.cancel(true);
            UnknownHostException ex = new UnknownHostException(hostname);
            ex.initCause(e);
            throw ex;
        }
    }
}
