/*
 * Creates an account or signs in with the entered email and password, and moves on to Home once
 * Firebase Auth reports success. A user who is already signed in skips the form. Only account
 * creation writes the starting userInfo record, which RewardsActivity later reads and raises.
 */
package com.tordetec.ajay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.tordetec.ajay.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: signs up or logs in with email and password. A user still signed in goes straight
 * to Home.
 */
public class SignupActivity extends AppCompatActivity {
    EditText emailEdit,passwordEdit;
    Button signupButton,loginButton;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth=FirebaseAuth.getInstance();
        // This check comes before setContentView, and the return skips binding the views because
        // openHome finishes this activity.
        if(mAuth.getCurrentUser()!=null){
            openHome();
            return;
        }
        setContentView(R.layout.activity_signup);
        emailEdit=findViewById(R.id.email);
        passwordEdit=findViewById(R.id.password);
        signupButton=findViewById(R.id.signup);
        loginButton=findViewById(R.id.login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authenticate(true);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authenticate(false);
            }
        });
    }

    /**
     * A new account starts with users/<uid>/userInfo = {email, tokenCount 0}.
     */
    void authenticate(final boolean newAccount){
        final String email=emailEdit.getText().toString().trim();
        // The email is trimmed but the password is taken exactly as typed.
        String password=passwordEdit.getText().toString();
        if(email.length()==0||password.length()==0){
            Toast.makeText(this,"Please enter your email and password",Toast.LENGTH_SHORT).show();
            return;
        }
        Task<AuthResult> task=newAccount?mAuth.createUserWithEmailAndPassword(email,password)
                :mAuth.signInWithEmailAndPassword(email,password);
        // The listener is scoped to this activity, so the Tasks API removes it when the activity
        // stops.
        task.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if(!task.isSuccessful()){
                    // Prefixing an empty string makes a null message show as the text null instead
                    // of failing.
                    Toast.makeText(SignupActivity.this,""+task.getException().getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }
                // A sign-in leaves the stored record as it is.
                if(newAccount){
                    Map<String,Object> userInfo=new HashMap<>();
                    userInfo.put("email",email);
                    userInfo.put("tokenCount",0);
                    FirebaseDatabase.getInstance().getReference().child("users").child(mAuth.getCurrentUser().getUid())
                            .child("userInfo").setValue(userInfo);
                }
                // Home opens without waiting for the userInfo write to finish.
                openHome();
            }
        });
    }

    void openHome(){
        startActivity(new Intent(this,HomeActivity.class));
        // finish takes this screen off the back stack, so Back from Home does not return to the
        // form.
        finish();
    }
}
