/*
 * Collects the reset code and the new password and hands them back as the activity result. It does
 * no checks or network calls of its own, so the activity that started it for a result must carry
 * out the reset.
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
 * Asks for the reset code that was sent and the new password, and returns both.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText code;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        code = (EditText) findViewById(R.id.forgot_editText_code);
        password = (EditText) findViewById(R.id.forgot_editText_password);

        findViewById(R.id.forgot_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AttributeKeys.PASSWORD, password.getText().toString());
                // The code is trimmed but the password is not, so leading or trailing spaces stay
                // part of the password.
                intent.putExtra(AttributeKeys.VERIFICATION_CODE, code.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
