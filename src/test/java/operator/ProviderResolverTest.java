/*
 * Checks how phone logins map to operators: LoginCrypto.fromPhone normalises a login, and
 * ProviderResolver.resolve finds its operator or gives null.
 */
package operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.balance.by.R;

import org.junit.Test;

public class ProviderResolverTest {

    private static Operator resolve(String login) {
        return ProviderResolver.resolve(LoginCrypto.fromPhone(login));
    }

    @Test
    public void aNumberResolvesToItsOperatorsProvider() {
        assertEquals(4, resolve("+375 29 123-45-67").getProviderId());
        // A number starting with 80 resolves as well.
        assertEquals(23, resolve("80295123456").getProviderId());
        // Normalisation drops the plus sign, spaces and brackets.
        assertEquals("375291234567", LoginCrypto.fromPhone("+375 (29) 123 45 67").toString());
        assertEquals(5, resolve("375251234567").getProviderId());
        assertEquals("MTC", resolve("375331234567").getName());
        assertEquals(1019, resolve("+7 902 225 12 34").getProviderId());
    }

    @Test
    public void aNumberNoOperatorServesGivesTheOperatorsMessage() {
        // A number that no provider serves gives a disabled operator carrying a warning message
        // resource. An unmatched number gives null, and fromPhone already rejects a login that is
        // not a phone number.
        Operator unknown = resolve("375111234567");
        assertFalse(unknown.isEnabled());
        assertEquals(R.string.warning_unimplemented_phone, unknown.getNameRes());
        assertNull(resolve("+7 999 000 00 00"));
        assertNull(LoginCrypto.fromPhone("user@mail"));
    }
}
