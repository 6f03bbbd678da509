/*
 * Supplies the microservice setup for the mx server: configPlugin loads mxserver.properties into a
 * shared static Prop, silences Nutz logging unless debug is on, initialises RedisService from that
 * Prop and then registers a Thrift server plugin, backed by MxServerImpl, on the configured port.
 */
package com.ralvalor.mx.mxs;

import com.ralvalor.mx.mxs.service.RedisService;
import com.ralvalor.mx.mxs.thrift.MXServer;
import com.ralvalor.mx.mxs.thrift.MxServerImpl;
import com.ralvalor.platform.common.lite.kit.prop.Prop;
import com.ralvalor.platform.microservice.config.MicroServiceConfig;
import com.ralvalor.platform.microservice.plugin.Plugins;
import com.ralvalor.platform.microservice.plugin.thrift.ThriftServerPlugin;

import org.nutz.log.Logs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MxServerConfig extends MicroServiceConfig {

	private static Logger logger = LoggerFactory.getLogger(MxServerRunner.class);
	private static Prop config;

	public void afterStart() {
	}
	
	@Override
	public void configPlugin(Plugins plugins) {
		try {
			config = new Prop("mxserver.properties");
			// NUTZ NOP
			if (logger.isDebugEnabled() == false) {
				logger.info("INFO模式禁用NUTZ的控制台输出");
				Logs.setAdapter(Logs.NOP_ADAPTER);
			}
			
			RedisService.init(config);
			// The port comes from mxserver.thrift.port through Integer.valueOf, so a non-numeric
			// value throws NumberFormatException, which the catch below only logs, and no Thrift
			// plugin is added.
			plugins.add(new ThriftServerPlugin(Integer.valueOf(config.get("mxserver.thrift.port")), new MXServer.Processor<>(new MxServerImpl())));
			logger.info("Thrift服务开始监听端口 ==> ["+config.get("mxserver.thrift.port")+"]");
		} catch (Throwable e) {
			logger.error("MxServer 初始化 [configPlugin] 失败:" + e.getMessage());
			e.printStackTrace();
		}
	}	

}
