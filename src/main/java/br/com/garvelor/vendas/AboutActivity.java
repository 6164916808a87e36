/*
 * Shows the about screen with an up arrow in the action bar and fills the version label from the
 * app_version string resource. Choosing the up arrow finishes the activity, which returns to the
 * screen that opened it.
 */
package br.com.garvelor.vendas;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About: the app's name and its version (the number the version check compares).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sobre");

        TextView txvVersaoApp = (TextView) findViewById(R.id.txvVersaoApp);
        txvVersaoApp.setText("Versão " + getString(R.string.app_version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item still goes on to the base class, so the value returned is whatever the base
            // class reports.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
