/*
 * An abstract class with no members, so it adds no state or behavior.
 */
package com.pelbero.adapter;

public abstract class ConstructorTag {}
