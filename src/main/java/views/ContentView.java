package views;

/** The news content page as its presenter sees it. */
public interface ContentView {
}
