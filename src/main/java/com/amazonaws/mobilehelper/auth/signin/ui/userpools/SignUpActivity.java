/*
 * Validates the form, builds a Users row for the app's own data and parks it in PendingSignUp. It
 * then returns the Cognito sign-up attributes as the activity result for the caller to register.
 * The row is not saved here; PendingSignUp's static fields carry it until confirmation, and a
 * second sign-up overwrites the pending user.
 */
package com.amazonaws.mobilehelper.auth.signin.ui.userpools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.amazonaws.mobilehelper.auth.signin.CognitoUserPoolsSignInProvider.AttributeKeys;
import com.amazonaws.mobilehelper.util.PendingSignUp;
import com.amazonaws.mobilehelper.util.ViewHelper;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;
import com.lanbelor.hotxvideos.R;

import java.util.UUID;

/**
 * The sign-up form. It returns the user pool attributes to the sign-in screen and keeps the new
 * user's row and avatar name in PendingSignUp until the account is confirmed. The e-mail is the
 * user name.
 */
public class SignUpActivity extends AppCompatActivity {
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText password;
    private EditText phone;
    private RadioGroup gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        firstName = (EditText) findViewById(R.id.signUp_editText_firstName);
        lastName = (EditText) findViewById(R.id.signUp_editText_lastName);
        email = (EditText) findViewById(R.id.signUp_editText_email);
        password = (EditText) findViewById(R.id.signUp_editText_password);
        phone = (EditText) findViewById(R.id.signUp_editText_phone);
        gender = (RadioGroup) findViewById(R.id.signUp_radioGroup_gender);

        findViewById(R.id.signUp_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
    }

    private void signUp() {
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        // Only e-mail and password are required; names and phone may be empty. The dialog leaves
        // the form open for another try.
        if (mail.length() < 1 || pass.length() < 1) {
            ViewHelper.showDialog(this, getString(R.string.title_activity_sign_up), "Missing e-mail or password.");
            return;
        }
        String givenName = firstName.getText().toString().trim();

        Users user = new Users();
        // A random UUID is both the row's id and the avatar file name, so an id u gives the file
        // "u.png".
        user.setUserId(UUID.randomUUID().toString());
        user.setUser_email(mail);
        // Names are stored upper-cased in the row, but the given-name attribute returned below
        // keeps the case as typed.
        user.setFirst_name(givenName.toUpperCase());
        user.setLast_name(lastName.getText().toString().trim().toUpperCase());
        // Any selection other than the female button, including no selection at all, records male.
        user.setGender(gender.getCheckedRadioButtonId() == R.id.signUp_radio_female ? "female" : "male");
        user.setPassword(pass);
        PendingSignUp.user = user;
        PendingSignUp.namefile = user.getUserId() + ".png";

        Intent intent = new Intent();
        intent.putExtra(AttributeKeys.USERNAME, mail);
        intent.putExtra(AttributeKeys.PASSWORD, pass);
        intent.putExtra(AttributeKeys.GIVEN_NAME, givenName);
        intent.putExtra(AttributeKeys.EMAIL_ADDRESS, mail);
        // The phone number is only trimmed; no format is enforced here.
        intent.putExtra(AttributeKeys.PHONE_NUMBER, phone.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
