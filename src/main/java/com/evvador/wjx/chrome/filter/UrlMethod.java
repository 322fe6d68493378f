/*
 * Runtime-retained marker that lets start's reflective dispatch invoke a method.
 */
package com.evvador.wjx.chrome.filter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UrlMethod {

}
