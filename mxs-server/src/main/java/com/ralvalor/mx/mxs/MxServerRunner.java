/*
 * Starts the mx server process: it resets the logback context, reloads it from logback.xml on the
 * classpath or, if that is absent, from conf/logback.xml, and only after logging is set up hands a
 * new MxServerConfig to MicroService.me().init.
 */
package com.ralvalor.mx.mxs;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.ralvalor.platform.microservice.core.MicroService;

import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

public class MxServerRunner {

	
	public static final String LOGBACK = "logback.xml";
	
	public static void main(String[] args) throws InterruptedException {
		
		System.out.println("MxServer is Started ...");
        // The cast assumes SLF4J is bound to logback; with any other binding it throws
        // ClassCastException.
        final LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        final JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(lc);
        // reset drops whatever configuration logback applied on its own, so only the file loaded
        // below is in effect.
        lc.reset();
        try {
        	ClassLoader cl = Thread.currentThread().getContextClassLoader();
        	if(cl.getResource(LOGBACK) != null) {
        		configurator.doConfigure(cl.getResourceAsStream(LOGBACK));
        	} else {
        		configurator.doConfigure(cl.getResourceAsStream("conf/logback.xml"));
        	}
        } catch (final JoranException e) {
            e.printStackTrace();
            try {
                // On a malformed logback file the stack trace is printed, the process waits 5
                // seconds and then exits with status 1.
                TimeUnit.SECONDS.sleep(5);
            } catch (final InterruptedException e1) {
                // ignore
            }
            System.exit(1);
        }
        
        // 启动
        MicroService.me().init(new MxServerConfig()); 
	}	

}
