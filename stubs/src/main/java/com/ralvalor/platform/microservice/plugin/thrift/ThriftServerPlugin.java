package com.ralvalor.platform.microservice.plugin.thrift;

import com.ralvalor.platform.microservice.plugin.IPlugin;

import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

/**
 * Stand-in for the microservice framework's Thrift server plugin: serves one processor with the
 * binary protocol on a port, in a thread of its own.
 */
public class ThriftServerPlugin implements IPlugin {

    private final int port;
    private final TProcessor processor;

    public ThriftServerPlugin(int port, TProcessor processor) {
        this.port = port;
        this.processor = processor;
    }

    @Override
    public void start() throws Exception {
        TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(port)).processor(processor));
        Thread thread = new Thread(server::serve, "thrift-server-" + port);
        thread.start();
    }
}
