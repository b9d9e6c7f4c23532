/*
 * Shows the user name passed in by the caller, lets the user edit it and enter the confirmation
 * code, and returns both trimmed as the activity result. Confirming the account is left to the
 * caller.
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
 * Asks for the code sent to confirm a new account and returns it with the user name.
 */
public class SignUpConfirmActivity extends AppCompatActivity {
    private EditText username;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_confirm);

        username = (EditText) findViewById(R.id.confirm_editText_username);
        code = (EditText) findViewById(R.id.confirm_editText_code);
        // A missing USERNAME extra gives null, which leaves the field empty for the user to fill
        // in.
        username.setText(getIntent().getStringExtra(AttributeKeys.USERNAME));

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The field is read again rather than reusing the extra, so an edited user name is
                // the one that gets confirmed.
                intent.putExtra(AttributeKeys.USERNAME, username.getText().toString().trim());
                intent.putExtra(AttributeKeys.VERIFICATION_CODE, code.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
