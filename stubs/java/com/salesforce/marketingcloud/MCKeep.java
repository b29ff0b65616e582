// Stand-in for com.salesforce.marketingcloud.MCKeep, which the repo lacks: marks methods that
// shrinkers must keep.
package com.salesforce.marketingcloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MCKeep {}
