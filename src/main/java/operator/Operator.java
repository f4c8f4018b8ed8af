/*
 * The contract ProviderResolver polls: matches and getPriority pick the operator, getProviderId
 * and getNameRes return -1 unless an implementation overrides them, and isEnabled is left to each
 * implementation.
 */
package operator;

/** A phone operator that a number belongs to, found by ProviderResolver. */
public interface Operator {

    boolean matches(LoginCrypto login);

    /** The id of the operator's provider. */
    default int getProviderId() {
        return -1;
    }

    String getName();

    /** The message shown for a number of this operator when it is not enabled; -1 for none. */
    default int getNameRes() {
        return -1;
    }

    boolean isEnabled();

    /** Among the operators that match a number, the one with the highest priority is taken. */
    int getPriority();
}
