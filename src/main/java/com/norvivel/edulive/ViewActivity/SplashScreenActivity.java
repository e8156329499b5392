/*
 * The app's start screen: shows the splash layout, then hands on to MainActivity, which decides
 * by itself where the user goes (login, goal, email or institution), and closes so back does not
 * return here.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.databinding.ActivitySplashScreenBinding;

public class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashScreenBinding.inflate(getLayoutInflater()).getRoot());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
