package views;

/** The phone lookup screen: the lookup callbacks, under the phone presenter's name. */
public interface PhoneLookupView extends ClientBindingRequestView {
}
