/*
 * Static information screen for the food-group creation rules. It sets the title under a
 * translucent status bar and closes itself when the back view is tapped.
 */
package com.brimevio.smallgreedycat.view.activty.foodgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

public class CreateRuleActivity extends BaseActivity implements View.OnClickListener{
    private String TAG="CreateGroupActivity";

    private ImageView back_view;
    private RelativeLayout btn_createRule;
    private TextView tv_title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_createrule);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("美食团创建说明");
        back_view.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener, so it is the only id this switch
        // handles.
        switch (view.getId()){
            case R.id.back_view:
                finish();
                break;
        }
    }
}
