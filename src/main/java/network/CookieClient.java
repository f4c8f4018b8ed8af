package network;

import java.net.CookieManager;

/**
 * The cookie store of one provider's HTTP client.
 */
public class CookieClient extends CookieManager {
}
