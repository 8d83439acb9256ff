/*
 * Wraps an SNS client and a platform application ARN to manage mobile push endpoints and topic
 * subscriptions. updateEndpoint reads an endpoint's attributes and rewrites Token and Enabled when
 * the token differs or the endpoint is disabled. If the endpoint no longer exists, it falls back
 * to createEndpointWithAttributes and returns the ARN the caller should keep from then on.
 * createEndpoint subscribes an endpoint to a topic, and deleteEndpoint removes that subscription
 * by its ARN. Every call goes through getSnsClient and blocks until the SNS request returns.
 */
package common.awssnspush.aws;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.NotFoundException;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import common.awssnspush.util.AwsSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AwsUtil implements AwsSupport {
    private String platformArn;
    private AmazonSNSClient snsClient;

    public AwsUtil(@NonNull String platformArn, @NonNull AmazonSNSClient snsClient) {
        this.platformArn = platformArn;
        this.snsClient = snsClient;
    }

    // null values are written as empty strings
    private String toJson(Map<String, String> data) throws JSONException {
        JSONObject ret = new JSONObject();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            String value = data.get(key);
            if (value == null) value = "";
            ret.put(key, value);
        }
        return ret.toString();
    }

    public AmazonSNSClient getSnsClient() {
        return snsClient;
    }

    @Override
    public String createEndpoint(String topicArn, String endpointArn) {
        // Subscribes the endpoint ARN to the topic with the "application" protocol. It returns the
        // subscription ARN, not an endpoint ARN, and that value is what deleteEndpoint takes.
        AmazonSNSClient client = getSnsClient();
        SubscribeResult result = client.subscribe(topicArn, "application", endpointArn);
        return result.getSubscriptionArn();
    }

    @Override
    public String updateEndpoint(String endpointArn, String token, Map<String, String> attributes) throws JSONException {
        AmazonSNSClient client = getSnsClient();

        // Starts as the given ARN and changes only when the endpoint has to be recreated.
        String updatedEndpointArn = endpointArn;
        try {
            GetEndpointAttributesRequest gea = new GetEndpointAttributesRequest();
            gea.setEndpointArn(endpointArn);
            GetEndpointAttributesResult geaResult = client.getEndpointAttributes(gea);

            Map<String, String> attrs = geaResult.getAttributes();

            // TextUtils.equals treats two nulls as equal, so a null token against a missing Token
            // attribute counts as unchanged. As an example, a matching token with Enabled "false"
            // still sets changed and rewrites both attributes.
            boolean changed = !TextUtils.equals(token, attrs.get("Token"));
            if (!changed) {
                changed = !"true".equalsIgnoreCase(attrs.get("Enabled"));
            }

            if (changed) {
                // A new map holding only Token and Enabled is sent, rather than the full attribute
                // map read above.
                attrs = new HashMap<>();
                attrs.put("Token", token);
                attrs.put("Enabled", "true");
                updateEndpointAttributes(endpointArn, attrs);
            }
        } catch (NotFoundException e) {
            // endpoint was deleted on the server side, create a new one
            updatedEndpointArn = createEndpointWithAttributes(token, attributes);
        }
        return updatedEndpointArn;
    }

    @Override
    public String createEndpointWithAttributes(String token, Map<String, String> endpointAttributes) throws JSONException {
        AmazonSNSClient client = getSnsClient();

        CreatePlatformEndpointRequest cpe = new CreatePlatformEndpointRequest();
        cpe.setPlatformApplicationArn(getPlatformApplicationArn());
        cpe.setToken(token);
        if (endpointAttributes != null) {
            cpe.setCustomUserData(toJson(endpointAttributes));
        }
        CreatePlatformEndpointResult cpeResult = client.createPlatformEndpoint(cpe);
        return cpeResult.getEndpointArn();
    }

    @Override
    public void deleteEndpoint(String subscriptionArn) {
        AmazonSNSClient client = getSnsClient();
        // Only the subscription is removed; the platform endpoint itself stays registered.
        client.unsubscribe(subscriptionArn);
    }


    public String getPlatformApplicationArn() {
        return platformArn;
    }

    /**
     * Sends the given attributes as they are; keys not in the map are not touched by this request.
     */
    public void updateEndpointAttributes(String endpointArn, Map<String, String> attrs) {
        AmazonSNSClient client = getSnsClient();

        SetEndpointAttributesRequest sea = new SetEndpointAttributesRequest();
        sea.setEndpointArn(endpointArn);
        sea.setAttributes(attrs);
        client.setEndpointAttributes(sea);
    }

}
