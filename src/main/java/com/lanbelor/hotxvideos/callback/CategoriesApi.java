/*
 * Declares a call to the AWS Lambda function GetCategories, whose response comes back as a String.
 */
package com.lanbelor.hotxvideos.callback;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

public interface CategoriesApi {
    @LambdaFunction(functionName = "GetCategories")
    String getCategories(Object request);
}
