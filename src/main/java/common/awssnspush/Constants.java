package common.awssnspush;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

/**
 * The regions of the push server: Cognito for the credentials, SNS for the endpoints.
 */
public class Constants {
    /**
     * Both services are reached in the same region; SNS takes a Region object, Cognito the Regions
     * enum.
     */
    public static final Regions cognitoRegion = Regions.AP_NORTHEAST_1;
    public static final Region snsRegion = Region.getRegion(Regions.AP_NORTHEAST_1);
}
