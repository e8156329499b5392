/*
 * Hosts a LiveClassFragment for one course subscription. On creation it reads courseId,
 * subscriptionId, isPaid and title from the launching Intent, copies them into fragment arguments
 * with the subscription spinner flag set, and adds the fragment to liveClassContainer. The
 * ActionBar up arrow is routed to the normal back behaviour.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.R;
import com.norvivel.edulive.fragment.live_class.LiveClassFragment;

public class LiveClassesBySubscriptionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_classes_by_subscription);

        setTitle("Live Class");

        // Enable back button in the ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        String courseId = intent.getStringExtra("courseId");
        String subscriptionId = intent.getStringExtra("subscriptionId");
        // When the caller leaves out this extra, the value 1 is what reaches the fragment.
        int isPaid = intent.getIntExtra("isPaid", 1);
        String title = intent.getStringExtra("title");

        Bundle args = new Bundle();
        // Always true here, so the fragment gets the subscription chosen by the caller instead of
        // offering its own choice.
        args.putBoolean("hideSubscriptionSpinner", true);
        args.putString("courseId", courseId);
        args.putString("subscriptionId", subscriptionId);
        args.putInt("isPaid", isPaid);
        args.putString("title", title);

        if (savedInstanceState == null) getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.liveClassContainer, LiveClassFragment.class, args)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the id the framework gives the up arrow enabled in onCreate; any
        // other item falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed(); // Handle back arrow click
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
