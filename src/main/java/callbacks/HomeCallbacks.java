package callbacks;

/**
 * The home screen's host: opens the voucher catalogue when the points dialog asks for a reward.
 */
public interface HomeCallbacks {
    /**
     * Takes no argument: the points dialog only asks for the catalogue.
     */
    void openVoucherCatalogue();
}
