package app.di;

import java.util.concurrent.Callable;

import app.errors.ErrorReporter;
import app.reactive.DisposableObserverBase;
import app.schedulers.ComputationWorkerScheduler;
import app.schedulers.IoWorkerScheduler;
import app.schedulers.NewThreadWorkerScheduler;
import app.schedulers.QueueingScheduler;
import app.schedulers.SingleWorkerScheduler;

public final class SchedulerRegistry {

    /**
     * A factory, not a scheduler, is passed in; each scheduler is created only when its factory's
     * call() runs.
     */
    public static final DisposableObserverBase primaryService =
            ErrorReporter.initScheduler(new ConfigFactory());

    public static final DisposableObserverBase secondaryService =
            ErrorReporter.initScheduler(new SessionFactory());

    public static final DisposableObserverBase tertiaryService =
            ErrorReporter.initScheduler(new NetworkFactory());

    static {
        QueueingScheduler queueing = QueueingScheduler.INSTANCE;
        QueueingScheduler queueingAgain = QueueingScheduler.INSTANCE;
        // Runs after the three fields above, since static initializers execute in textual order;
        // the result is not kept.
        ErrorReporter.initScheduler(new CacheFactory());
    }

    /**
     * Returns the same shared SingleWorkerScheduler on every call.
     */
    public static final class ConfigFactory implements Callable<DisposableObserverBase> {

        @Override
        public DisposableObserverBase call() {
            return ParserHolder.instance;
        }
    }

    /**
     * Holder class: the JVM creates instance on first access, lazily and exactly once, without
     * explicit locking.
     */
    public static final class ParserHolder {
        public static final SingleWorkerScheduler instance = new SingleWorkerScheduler();
    }

    public static final class SessionFactory implements Callable<DisposableObserverBase> {

        @Override
        public DisposableObserverBase call() {
            return ClockHolder.instance;
        }
    }

    public static final class ClockHolder {
        public static final ComputationWorkerScheduler instance = new ComputationWorkerScheduler();
    }

    public static final class NetworkFactory implements Callable<DisposableObserverBase> {

        @Override
        public DisposableObserverBase call() {
            return MoshiHolder.instance;
        }
    }

    public static final class MoshiHolder {
        public static final IoWorkerScheduler instance = new IoWorkerScheduler();
    }

    public static final class CacheFactory implements Callable<DisposableObserverBase> {

        @Override
        public DisposableObserverBase call() {
            return GsonHolder.instance;
        }
    }

    public static final class GsonHolder {
        public static final NewThreadWorkerScheduler instance = new NewThreadWorkerScheduler();
    }
}
