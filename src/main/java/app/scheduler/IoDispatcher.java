package app.scheduler;

import context.CoroutineContext;
import context.EmptyCoroutineContext;
import coroutines.CoroutineDispatcher;
import coroutines.ExecutorCoroutineDispatcher;
import coroutines.SystemProps;
import internal.CpuInfo;
import internal.LimitedDispatcher;

import java.util.concurrent.Executor;

import login.verification.ServiceLocator;

/**
 * Dispatcher that is used for IO tasks.
 * Its parallelism is read from the
 * kotlinx.coroutines.io.parallelism
 * system property and defaults to 64 or the number of processors, whichever is larger.
 *
 * Below the scheduler's maximum pool size the shared blocking dispatcher is
 * wrapped in a dispatcher limited to that parallelism.
 */
public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {

	public static final CoroutineDispatcher dispatcher;
	public static final IoDispatcher instance = new IoDispatcher();

	public void execute(Runnable command) {
		// Runs the command through dispatch with an empty context.
		dispatch(EmptyCoroutineContext.INSTANCE, command);
	}

	public void close() {
		// Always throws, because this dispatcher is shared process-wide.
		throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
	}

	public String toString() {
		return "Dispatchers.IO";
	}


	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		dispatcher.dispatch(context, block);
	}

	static {
		CoroutineDispatcher defaultDispatcher = DefaultDispatcher.instance;
		int cpuCount = CpuInfo.processorCount;
		// The default is the larger of 64 and the processor count. With 8 CPUs it is 64, and with
		// 96 CPUs it is 96. The system property overrides it.
		int parallelism = SystemProps.intProp("kotlinx.coroutines.io.parallelism", 64 >= cpuCount ? 64 : cpuCount, 0, 0, 12);
		ServiceLocator.checkParallelism(parallelism);
		// At or above the scheduler's maximum pool size a limit could never bind, so the shared
		// dispatcher is used unwrapped.
		if (parallelism < SchedulerConstants.MAX_POOL_SIZE) {
			ServiceLocator.checkParallelism(parallelism);
			dispatcher = new LimitedDispatcher(defaultDispatcher, parallelism);
		} else {
			dispatcher = defaultDispatcher;
		}
	}
}
