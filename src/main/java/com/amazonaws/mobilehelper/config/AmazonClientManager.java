/*
 * Lazily builds and holds one set of AWS clients for the app. It keeps DynamoDB sync and async
 * clients and a Lambda invoker factory that share one Cognito caching credentials provider, plus
 * an S3 client with anonymous credentials, all in us-east-1. Each public getter checks only the
 * field it returns and, if that field is null, calls initClients, which rebuilds all four clients
 * together. The first call to any getter therefore fills every field.
 */
package com.amazonaws.mobilehelper.config;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

public class AmazonClientManager {
    private AmazonDynamoDBAsyncClient asyncDdbClient = null;
    private Context context;
    private AmazonDynamoDBClient dynamoDbClient = null;
    private LambdaInvokerFactory factory = null;
    private AmazonS3 s3Client = null;

    public AmazonClientManager(Context context) {
        this.context = context;
    }

    // Creates every client at once; the getters below call this lazily.
    private void initClients() {
        // The one provider is shared by both DynamoDB clients and the Lambda factory, so all three
        // resolve the same Cognito identity and cached credentials.
        CognitoCachingCredentialsProvider objProvider = new CognitoCachingCredentialsProvider(this.context, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_EAST_1);
        this.dynamoDbClient = new AmazonDynamoDBClient(objProvider);
        this.dynamoDbClient.setRegion(Region.getRegion(Regions.US_EAST_1));
        this.asyncDdbClient = new AmazonDynamoDBAsyncClient(objProvider);
        this.asyncDdbClient.setRegion(Region.getRegion(Regions.US_EAST_1));
        // S3 is given anonymous credentials instead of the Cognito provider, so its requests are
        // sent unsigned.
        this.s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        this.s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        this.factory = new LambdaInvokerFactory(this.context, Regions.US_EAST_1, objProvider);
    }

    private void validateAddb() {
        if (this.asyncDdbClient == null) {
            initClients();
        }
    }

    private void validateClient() {
        if (this.s3Client == null) {
            initClients();
        }
    }

    private void validateInvoker() {
        if (this.factory == null) {
            initClients();
        }
    }

    public AmazonDynamoDBAsyncClient addb() {
        validateAddb();
        return this.asyncDdbClient;
    }

    public AmazonDynamoDBClient ddb() {
        // The DynamoDB getter's check is the public validateCredentials, which tests
        // dynamoDbClient itself, just as each other getter tests its own field.
        validateCredentials();
        return this.dynamoDbClient;
    }

    public LambdaInvokerFactory invoker() {
        validateInvoker();
        return this.factory;
    }

    public AmazonS3 s3Client() {
        validateClient();
        return this.s3Client;
    }

    /**
     * Callers can use this to create the clients before first use; once dynamoDbClient is set,
     * further calls do nothing.
     */
    public void validateCredentials() {
        if (this.dynamoDbClient == null) {
            initClients();
        }
    }
}
