/*
 * A class with no fields or methods.
 */
package com.brabeza;

public class Warning {
}
