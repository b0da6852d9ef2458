package com.pelbero.activity;

public abstract class r {
}
