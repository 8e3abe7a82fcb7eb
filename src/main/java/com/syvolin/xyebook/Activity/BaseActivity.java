/*
 * Common AppCompat base class for the app's screens; it adds no behaviour of its own.
 */
package com.syvolin.xyebook.Activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
