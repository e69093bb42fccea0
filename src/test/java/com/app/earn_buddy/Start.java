package com.app.earn_buddy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start, run by `mvn -B test -Dtest=Start` and left out of the plain test run: starts the
 * stand-in server and MainActivity under Robolectric, and prints the texts the home screen shows.
 */
public class Start extends AppTestBase {

    @Test
    public void homeScreen() {
        print(start().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
