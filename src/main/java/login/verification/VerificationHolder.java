/*
 * Holds one AuthResult in a final field that only the constructor sets.
 */
package login.verification;

public final class VerificationHolder {

    public final AuthResult options;

    public VerificationHolder(AuthResult options) {
        this.options = options;
    }
}
