/*
 * Stand-in for the @LambdaFunction annotation of aws-android-sdk-lambda, which no registry
 * serves: it names the function a proxy method invokes.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
    String functionName() default "";
}
