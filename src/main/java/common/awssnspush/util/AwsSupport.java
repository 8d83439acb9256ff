package common.awssnspush.util;

import java.util.Map;

import org.json.JSONException;

/**
 * Endpoint operations used by RegistrationUtil; returned strings are the endpoint or subscription
 * ARNs stored in preferences.
 */
public interface AwsSupport {

	String createEndpoint(String senderId, String endpointArn);

	String updateEndpoint(String endpointArn, String token, Map<String, String> attributes) throws JSONException;

	String createEndpointWithAttributes(String token, Map<String, String> attributes) throws JSONException;

	void deleteEndpoint(String subscriptionArn);

}
