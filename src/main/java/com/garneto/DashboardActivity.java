/*
 * Shows the dashboard tabs. onCreate inflates the layout and calls UIinitialization, which finds
 * the four tab buttons and gives each a listener that builds a new fragment and passes it to
 * loadFragment. It then loads the opportunities fragment once, so the container is filled as soon
 * as the screen opens. All switching goes through loadFragment, so the container only ever holds
 * the fragment of the tab picked last, and a fresh instance each time.
 */
package com.garneto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garneto.dashboardfragement.MyOpportunitiesFragment;
import com.garneto.dashboardfragement.TestDriveFragment;
import com.garneto.dashboardfragement.TestDriveScheduleFragment;
import com.garneto.dashboardfragement.TestingFragment;

/**
 * The screen after login. It shows one of the four dashboard fragments at a time in frameContainer,
 * My Opportunities first, and a row of buttons switches between them.
 */
public class DashboardActivity extends AppCompatActivity {
    Button btnOpportunities, btnTestDrive, btnSchedule, btnTesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        UIinitialization();
    }

    private void UIinitialization() {
        btnOpportunities = findViewById(R.id.btnOpportunities);
        btnTestDrive = findViewById(R.id.btnTestDrive);
        btnSchedule = findViewById(R.id.btnSchedule);
        btnTesting = findViewById(R.id.btnTesting);

        btnOpportunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new MyOpportunitiesFragment());
            }
        });
        btnTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new TestDriveFragment());
            }
        });
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new TestDriveScheduleFragment());
            }
        });
        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new TestingFragment());
            }
        });

        loadFragment(new MyOpportunitiesFragment());
    }

    private void loadFragment(Fragment fragment) {
        // replace removes whatever sits in frameContainer, and with no back stack entry Back
        // leaves the activity instead of stepping back through tabs. commit only schedules the
        // change on the main thread, which is why the tests call executePendingTransactions to
        // apply it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commit();
    }
}
