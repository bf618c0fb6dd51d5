package login.verification;

/** A count that a screen shows, such as how many people the member referred. */
public class PointsBalance {
    /**
     * Final and set once; a changed count needs a new object.
     */
    public final int points;

    public PointsBalance(int points) {
        this.points = points;
    }
}
