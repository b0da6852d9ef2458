/*
 * Declares an empty abstract class with no members.
 */
package com.pelbero.adapter;

public abstract class AccessMarker {
}
