/*
 * An empty class with no fields or methods.
 */
package com.garvenix.info;

public class Test {
}
