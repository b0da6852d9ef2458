package com.pelbero.activity;

/**
 * The profile a login asks for when the session's profile rules want it; the plainest screen (PlainActivity).
 */
public class ProfileActivity extends PlainActivity {
}
