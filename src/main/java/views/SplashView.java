package views;

/**
 * The launch screen that SplashPresenter reports to.
 */
public interface SplashView {
}
