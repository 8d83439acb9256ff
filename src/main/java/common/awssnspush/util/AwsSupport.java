package common.awssnspush.util;

import java.util.Map;

import org.json.JSONException;

/**
 * Endpoint operations used by RegistrationUtil; returned strings are endpoint ARNs stored in
 * preferences.
 */
public interface AwsSupport {

	String createEndpoint(String senderId, String registrationId);

	String updateEndpoint(String endpointArn, String token, Map<String, String> attributes) throws JSONException;

	String createEndpointWithAttributes(String token, Map<String, String> attributes) throws JSONException;

	void deleteEndpoint(String endpointArn);

}
