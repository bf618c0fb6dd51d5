/*
 * Background task that asks the service's measurement client for user properties of a package and
 * origin, handing the callback through; on failure the callback receives null instead.
 */
package app.analytics;

import java.util.Objects;

public final class UserPropertiesTask extends AppService.BaseTask {
	public final String packageName;
	public final String originName;
	public final boolean includeInternal;
	public final ResultCallback callback;
	public final AppService service;

	public UserPropertiesTask(AppService appService, String packageName, String originName, boolean includeInternal, ResultCallback callback) {
		// Qualified super call: BaseTask is an inner class, so appService becomes its enclosing
		// instance.
		appService.super(true);
		this.packageName = packageName;
		this.originName = originName;
		this.includeInternal = includeInternal;
		this.callback = callback;
		this.service = appService;
	}

	@Override
	public final void run() {
		MeasurementClient measurementClient = service.measurementClient;
		// Throws NullPointerException with this message if the client is unset when the task runs.
		Objects.requireNonNull(measurementClient, "null reference");
		measurementClient.getUserProperties(packageName, originName, includeInternal, callback);
	}

	@Override
	public final void fail() {
		callback.onResult(null);
	}
}
