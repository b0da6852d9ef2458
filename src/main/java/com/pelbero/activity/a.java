/*
 * Declares an empty abstract class in the activity package, with no members.
 */
package com.pelbero.activity;

public abstract class a {
}
