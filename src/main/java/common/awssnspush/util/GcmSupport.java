package common.awssnspush.util;

import java.io.IOException;

/**
 * The push service's side of registration, used by RegistrationUtil.
 */
public interface GcmSupport {
    /**
     * When the token cannot be had, the IOException reaches the caller and no token is returned.
     */
    String getToken() throws IOException;
}
