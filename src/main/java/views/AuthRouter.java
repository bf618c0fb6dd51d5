package views;

/** The screen that a code request presenter moves on from once the code is checked. */
public interface AuthRouter {
}
