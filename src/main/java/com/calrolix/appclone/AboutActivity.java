/*
 * Shows the about screen: it inflates the layout, binds the views, installs the toolbar as the
 * action bar with a back button, sets the title text, hides the icon and underlines the link text.
 * Tapping the link opens WebViewActivity, and the home action goes back.
 */
package com.calrolix.appclone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AboutActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar           mToolbar;
    @Bind(R.id.ivIcon)
    ImageView         ivLogo;
    @Bind(R.id.toolbar_title_text_view)
    TextView          tvTitle;
    @Bind(R.id.tvLink)
    TextView          tvLink;
    private Activity  activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        activity = this;

        // Binding has to follow setContentView so the views exist, and it has to come before the
        // lines below that use the bound fields.
        ButterKnife.bind(activity);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar installed on the previous line, and the helper
        // turns on its up indicator.
        CommonUtils.setSupportActionBarWithBackButton(getSupportActionBar());
        tvTitle.setText(getString(R.string.about));
        ivLogo.setVisibility(View.GONE);

        // OR-ing keeps the existing paint flags and only adds underlining.
        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                //do nothing
                break;
        }
        // Every item, including home after onBackPressed, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tvLink)
    public void onClickLink() {
        startActivity(new Intent(activity, WebViewActivity.class));
    }
}
