package com.ralvalor.platform.rpc.consumer.refer;

import java.util.ServiceLoader;

/**
 * Stand-in for the RPC framework's service reference: answers the implementation of the
 * interface that is registered on the classpath (META-INF/services), in place of a remote proxy.
 */
public class DefaultServiceRefer {

    public static <T> T getServiceRefer(Class<T> type) {
        return ServiceLoader.load(type).findFirst()
                .orElseThrow(() -> new IllegalStateException("no service registered for " + type.getName()));
    }
}
