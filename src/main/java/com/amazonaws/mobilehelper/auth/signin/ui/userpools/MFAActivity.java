/*
 * Collects the multi-factor code and returns it, trimmed, to the activity that started this one
 * for a result; any check of the code is left to that caller.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider.AttributeKeys;
import com.lanbelor.hotxvideos.R;

/**
 * Asks for the multi-factor sign-in code and returns it.
 */
public class MFAActivity extends AppCompatActivity {
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfa);

        code = (EditText) findViewById(R.id.mfa_editText_code);

        findViewById(R.id.mfa_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AttributeKeys.VERIFICATION_CODE, code.getText().toString().trim());
                // RESULT_OK is returned even for an empty field, so the caller sees an empty code
                // rather than a cancel; backing out gives the default RESULT_CANCELED instead.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
