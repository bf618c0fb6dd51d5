/*
 * Builds the single, computation and I/O schedulers through RxJavaPlugins, so an init handler
 * registered there can replace the default before it is stored. Each factory's call returns a
 * static field of a nested holder class. That scheduler is therefore created only when its holder
 * class is first initialized, and every later call gets the same object. The static fields and the
 * static block run once, in textual order, when SchedulerRegistry is first loaded.
 */
package app.di;

import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;

public final class SchedulerRegistry {

    /**
     * initSingleScheduler hands the factory to a registered init handler if there is one, and
     * otherwise calls the factory itself; a null result either way makes it throw a
     * NullPointerException.
     */
    public static final Scheduler primaryService =
            RxJavaPlugins.initSingleScheduler(new ConfigFactory());

    public static final Scheduler secondaryService =
            RxJavaPlugins.initComputationScheduler(new SessionFactory());

    public static final Scheduler tertiaryService =
            RxJavaPlugins.initIoScheduler(new NetworkFactory());

    static {
        TrampolineScheduler queueing = TrampolineScheduler.instance();
        TrampolineScheduler queueingAgain = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new CacheFactory());
    }

    /**
     * Returns the same shared SingleScheduler on every call.
     */
    public static final class ConfigFactory implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            // Reading the holder's field initializes its class here, which constructs the
            // scheduler on first use.
            return ParserHolder.instance;
        }
    }

    public static final class ParserHolder {
        public static final SingleScheduler instance = new SingleScheduler();
    }

    public static final class SessionFactory implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return ClockHolder.instance;
        }
    }

    public static final class ClockHolder {
        public static final ComputationScheduler instance = new ComputationScheduler();
    }

    public static final class NetworkFactory implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return MoshiHolder.instance;
        }
    }

    public static final class MoshiHolder {
        public static final IoScheduler instance = new IoScheduler();
    }

    public static final class CacheFactory implements Callable<Scheduler> {

        @Override
        public Scheduler call() {
            return GsonHolder.instance;
        }
    }

    public static final class GsonHolder {
        public static final NewThreadScheduler instance = new NewThreadScheduler();
    }
}
