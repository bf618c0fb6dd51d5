package views;

/** The screen whose referred-people count CountdownPresenter loads (the referral screen). */
public interface CountdownView {
}
