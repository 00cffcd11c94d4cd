/*
 * Opens one opportunity's detail screen: onCreate inflates the layout, then binds each field view
 * and the priority rating bar, sets the toolbar title and makes the toolbar's nav icon act as
 * Back.
 */
package com.garneto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class MyOpportunitiesFullviewActivity extends AppCompatActivity {

    TextView tagname,model,expectclosing,product,expectdelivery,expectrevenue,
            customername,email,phone,salesconsultant,saleslead,source,referedby,teamleader,telecaller;
    RatingBar priorityratingbar;
    ImageView icoNavToolbar;
    TextView tvwToolbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_opportunities_fullview);
        // Must follow setContentView, since the lookups need the inflated layout.
        UIinitialization();
    }

    private void UIinitialization() {
        tvwToolbarTitle = findViewById(R.id.tvw_title_toolbar);
        icoNavToolbar = findViewById(R.id.ico_nav_toolbar);
        tagname=findViewById(R.id.tagname);
        model=findViewById(R.id.model);
        expectclosing=findViewById(R.id.expectclosing);
        product=findViewById(R.id.product);
        expectdelivery=findViewById(R.id.expectdelivery);
        expectrevenue=findViewById(R.id.expectrevenue);
        customername=findViewById(R.id.customername);
        email=findViewById(R.id.email);
        phone=findViewById(R.id.phone);
        salesconsultant=findViewById(R.id.salesconsultant);
        saleslead=findViewById(R.id.saleslead);
        source=findViewById(R.id.source);
        referedby=findViewById(R.id.referedby);
        teamleader=findViewById(R.id.teamleader);
        telecaller=findViewById(R.id.telecaller);
        priorityratingbar=findViewById(R.id.priorityratingbar);


        tvwToolbarTitle.setText("Opportunities");


        icoNavToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system Back key, finishing this screen and returning to the one
                // that started it.
                onBackPressed();
            }
        });
    }
}
