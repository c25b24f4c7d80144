/*
 * Shows the recommended-apps layout and adds no other behavior beyond its base activity's
 * onCreate.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.rennolor.scyh_account.R;

public class LibRecommondApp extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_recommond_apps);
    }

    @Override
    public Activity getInstance(){
        return null;
    }
}
