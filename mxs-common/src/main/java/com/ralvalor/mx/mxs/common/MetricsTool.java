package com.ralvalor.mx.mxs.common;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

/**
 * Times calls with Dropwizard Metrics: one timer per class and flag in a shared registry.
 */
public class MetricsTool {

	private static final MetricRegistry registry = new MetricRegistry();

	public static MetricsTimer getAndStartTimer(Class<?> clazz, String name) {
		return new MetricsTimer(registry.timer(MetricRegistry.name(clazz, name)).time());
	}

	public static class MetricsTimer {

		private final Timer.Context context;

		private MetricsTimer(Timer.Context context) {
			this.context = context;
		}

		public void stop() {
			context.stop();
		}
	}
}
