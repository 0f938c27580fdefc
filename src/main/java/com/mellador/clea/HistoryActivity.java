package com.mellador.clea;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen opened from the app's menus. No file says what it shows, so it opens empty.
 */
public class HistoryActivity extends AppCompatActivity {
}
