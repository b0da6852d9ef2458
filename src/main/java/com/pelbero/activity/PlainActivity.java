/*
 * Builds its whole layout in code, with no layout file: a padded vertical column holding the
 * activity title at text size 24, then one line per intent extra in the form key: value. An extra
 * amount of 100, for example, shows as amount: 100, and with no extras only the title shows.
 */
package com.pelbero.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The plainest screen: its title and the extras it was sent. The screens that the app starts and
 * whose own layout and logic it does not hold extend it.
 */
public class PlainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setTextSize(24);
        root.addView(title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                TextView extra = new TextView(this);
                extra.setText(key + ": " + extras.get(key));
                root.addView(extra);
            }
        }
        setContentView(root);
    }
}
