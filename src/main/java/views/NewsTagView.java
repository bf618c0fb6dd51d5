package views;

/** The screen that shows the news sections of NewsTagMasterPresenter. */
public interface NewsTagView {
}
