/*
 * Builds an AwsUtil from string resources: the platform application ARN and a Cognito identity
 * pool id.
 */
package common.awssnspush.aws;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.AmazonSNSClient;

import common.awssnspush.Constants;
import common.awssnspush.R;

public class AwsUtilFactory {
    public static AwsUtil create(Context context) {
        final String platformArn = context.getString(R.string.platform_app_arn);
        final String identityPoolId = context.getString(R.string.aws_identity_pool_id);

        // Credentials come from a caching Cognito provider tied to the application context. The
        // SNS client gets its own region, separate from the Cognito region.
        AWSCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(), identityPoolId, Constants.cognitoRegion);
        AmazonSNSClient snsClient = new AmazonSNSClient(credentialsProvider);
        snsClient.setRegion(Constants.snsRegion);

        return new AwsUtil(platformArn, snsClient);
    }
}
