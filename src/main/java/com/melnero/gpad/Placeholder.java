/*
 * Empty final class with no fields or methods.
 */
package com.melnero.gpad;

public final class Placeholder {
}
