// Stand-in servers' common part: a libthrift TThreadPoolServer (TBinaryProtocol) on a loopback port.
package com.yy.live.stubs.servers;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

public abstract class ThriftStandInServer implements Closeable {

    private TServerSocket serverSocket;

    private TServer server;

    /** Binds 127.0.0.1:port (0 takes a free one) and serves on a daemon thread. */
    protected void serve(TProcessor processor, int port) throws TTransportException {
        serverSocket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server = new TThreadPoolServer(new TThreadPoolServer.Args(serverSocket).processor(processor));
        Thread thread = new Thread(server::serve, getClass().getSimpleName() + "-" + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getServerSocket().getLocalPort();
    }

    @Override
    public void close() {
        server.stop();
    }
}
