/*
 * Drives a three-stage coupon screen: a device registers a user name, then checks a typed coupon,
 * then issues the coupon that the check returned. Each button click builds a one-record request
 * under the table "parameter.list", sends it through DataVehicle and hands the reply, on the UI
 * thread, to a matching response method. Those methods swap the input panel for a success or
 * failure panel. Tapping either panel calls initScreen, which picks the next input panel from the
 * stored userid and the verified_coupon field. Unregistering clears the stored user so the flow
 * starts over.
 */
package in.melroro.coupancheck;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

public class MainActivity extends MyActivity {
    String TAG = "Main";
    /**
     * Five panels in the main layout; initScreen shows exactly one of the register, verify and
     * issue panels, and each response method replaces it with the success or failure panel.
     */
    LinearLayout laySucess, layFailed,layRegister,layCoupanIssue,layCoupanVerify;
    TextView
        txtSucessMSG,
            txtFailedMSG,
        lblTitle, lblCouponVerificationMessage;
    TextInputEditText txtCode,txtName,txtCoupan;
    Button cmdRegister,cmdGo,cmdCancel,cmdIssueCoupan;
    /**
     * Application object holding the stored userid and username, read and written through
     * getDataLong, getDataString and their setters.
     */
    MyApplication app;
    /**
     * Coupon text accepted by the last successful verify reply; initScreen shows the issue panel
     * only when it is non-blank. It is cleared when registering, starting a new check, cancelling,
     * or after a successful issue.
     */
    String verified_coupon="";

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Unregistering resets username to empty and userid to 0, so initScreen's userid <= 0 test
        // sends the screen back to the register panel.
        if (id == R.id.cmdLogout) {
            showYesNo("Unregister", "Do you want to unregister", new MessageListener() {
                @Override
                public void YESClicked() {

                    app.setDataString("username","");
                    app.setDataLong("userid",0);
                    initScreen();

                }

                @Override
                public void NOClicked() {

                }
            });


        }

        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        try {
            // Any exception, such as when no view has focus and getCurrentFocus returns null, is
            // swallowed so hiding the keyboard can't abort the click handler that calls it.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        try {
            getSupportActionBar().setTitle("Coupon Checker v3");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {

        }
        if (toolbar != null) {

            // The toolbar's up arrow routes to onBackPressed, so it asks the same close question
            // as the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
        app = (MyApplication) getApplication();
        // Both calls run before initScreen reads the stored userid and username at the end of
        // onCreate.
        app.init_data();
        app.setData();
        layRegister=findViewById(R.id.layRegister);
        layCoupanIssue=findViewById(R.id.layCoupanIssue);
        layCoupanVerify=findViewById(R.id.layCoupanVerify);
        laySucess=findViewById(R.id.laySucess);
        // Tapping the success or failure panel returns to whichever input panel initScreen
        // chooses, so a result message stays until the user dismisses it.
        laySucess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initScreen();

            }
        });
        layFailed=findViewById(R.id.layFailed);
        layFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initScreen();

            }
        });
        // All panels start hidden; initScreen at the end of onCreate makes the right one visible.
        laySucess.setVisibility(View.GONE);
        layFailed.setVisibility(View.GONE);
        layRegister.setVisibility(View.GONE);
        layCoupanIssue.setVisibility(View.GONE);
        layCoupanVerify.setVisibility(View.GONE);
        txtCode=findViewById(R.id.txtCode);
        txtName=findViewById(R.id.txtName);
        txtCoupan=findViewById(R.id.txtCoupan);
        lblTitle=findViewById(R.id.lblTitle);
        lblCouponVerificationMessage=findViewById(R.id.lblCouponVerificationMessage);
        txtSucessMSG=findViewById(R.id.txtSucessMSG);
        txtFailedMSG=findViewById(R.id.txtFailedMSG);
        cmdRegister=findViewById(R.id.cmdRegister);
        cmdRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Registration is refused unless the code field, trimmed and upper-cased, equals
                // the fixed string compared here, so surrounding spaces are ignored.
                if(!txtCode.getText().toString().toUpperCase().trim().equals("5050")){

                    showOK("Validation","Invalid Code");
                    txtCode.requestFocus();
                    return;

                }

                // A name made only of spaces counts as empty after trim.
                if(txtName.getText().toString().toUpperCase().trim().equals("")){

                    showOK("Validation","Invalid Name");
                    txtName.requestFocus();
                    return;


                }


                DataVehicle vehicle = new DataVehicle();
                DataVehicleParameters parameters = new DataVehicleParameters();

                DataTransaction data = new DataTransaction();
                Table tbl = new Table();
                Record rec = new Record();
                rec.clear();
                rec.addField("type", "user_registration");
                rec.addField("username", txtName.getText().toString());
                rec.addField("guid", MyApplication.guid);
                tbl.addRecord(rec);
                data.addTable("parameter.list", tbl);
                // A new registration drops any coupon left from an earlier check.
                verified_coupon="";
                // The button stays disabled with a wait label until RegisterResponse re-enables
                // it, which blocks a second request while one is pending.
                cmdRegister.setEnabled(false);
                cmdRegister.setText("Please wait...");
                parameters.data = data;
                // Base parameters are added before file and url are set, so those two assignments
                // override anything addBaseParameters put there.
                parameters =MyApplication.addBaseParameters(parameters);
                parameters.file = "mobile/codexerp/ad.php";
                parameters.url = "";
                vehicle.setResultListerner(new DataVehicle.ResultListerner() {
                    @Override
                    public void datavehicle_result(String mode, String response, String error) {
                        // The reply is forwarded through runOnUiThread because RegisterResponse
                        // changes views, which Android allows only on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                RegisterResponse(response,error);

                            }
                        });


                    }

                });
                vehicle.execute(parameters);

            }


        });
        cmdGo=findViewById(R.id.cmdGo);
        cmdGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Only a blank coupon is rejected locally; whether it is valid is decided by the
                // server reply.
                if(txtCoupan.getText().toString().toUpperCase().trim().equals("")){

                    showOK("Validation","Invalid Coupon");
                    txtCoupan.requestFocus();
                    return;


                }


                DataVehicle vehicle = new DataVehicle();
                DataVehicleParameters parameters = new DataVehicleParameters();

                DataTransaction data = new DataTransaction();
                Table tbl = new Table();
                Record rec = new Record();
                rec.clear();
                rec.addField("type", "coupan_verify");
                // The stored userid and the shared guid identify the registered user in the
                // request.
                rec.addField("userid", app.getDataLong("userid"));
                rec.addField("guid", MyApplication.guid);
                rec.addField("coupan", txtCoupan.getText().toString());
                tbl.addRecord(rec);
                data.addTable("parameter.list", tbl);
                // Clearing the coupon first means a failed or unparsable reply leaves nothing to
                // issue.
                verified_coupon="";
                cmdGo.setEnabled(false);
                cmdGo.setText("Please wait...");
                parameters.data = data;
                parameters =MyApplication.addBaseParameters(parameters);
                parameters.file = "mobile/codexerp/ad.php";
                parameters.url = "";
                vehicle.setResultListerner(new DataVehicle.ResultListerner() {
                    @Override
                    public void datavehicle_result(String mode, String response, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                CoupanVerifyResponse(response,error);

                            }
                        });


                    }

                });
                vehicle.execute(parameters);

            }


        });
        cmdCancel=findViewById(R.id.cmdCancel);
        cmdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                verified_coupon ="";
                initScreen();

            }


        });
        cmdIssueCoupan=findViewById(R.id.cmdIssueCoupan);
        cmdIssueCoupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Issuing needs a coupon from a successful check; without one the dialog is shown
                // and initScreen falls back to the verify or register panel.
                if(verified_coupon.trim().equals("")){

                    showOK("Validation","Invalid Coupon");
                    initScreen();
                    return;


                }



                DataVehicle vehicle = new DataVehicle();
                DataVehicleParameters parameters = new DataVehicleParameters();

                DataTransaction data = new DataTransaction();
                Table tbl = new Table();
                Record rec = new Record();
                rec.clear();
                rec.addField("type", "coupan_issue");
                rec.addField("userid", app.getDataLong("userid"));
                rec.addField("guid", MyApplication.guid);
                // The coupon sent is the one the server returned, not the text field, which
                // CoupanVerifyResponse has already emptied.
                rec.addField("coupan", verified_coupon);
                tbl.addRecord(rec);
                data.addTable("parameter.list", tbl);
                cmdIssueCoupan.setEnabled(false);
                cmdIssueCoupan.setText("Please wait...");
                parameters.data = data;
                parameters =MyApplication.addBaseParameters(parameters);
                parameters.file = "mobile/codexerp/ad.php";
                parameters.url = "";
                vehicle.setResultListerner(new DataVehicle.ResultListerner() {
                    @Override
                    public void datavehicle_result(String mode, String response, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                CoupanIssueResponse(response,error);

                            }
                        });


                    }

                });
                vehicle.execute(parameters);

            }


        });
      initScreen();
    }


    /**
     * Hides every panel, then shows one: register when userid <= 0, the verify panel when
     * registered with no verified coupon, and the issue panel otherwise, greeting the user by name
     * in the last two cases. Example: userid 12 with verified_coupon "" gives the greeting and the
     * verify panel.
     */
    private void initScreen(){
        laySucess.setVisibility(View.GONE);
        layFailed.setVisibility(View.GONE);
        layRegister.setVisibility(View.GONE);
        layCoupanVerify.setVisibility(View.GONE);
        layCoupanIssue.setVisibility(View.GONE);

        long userid =app.getDataLong("userid");
        String username=app.getDataString("username");
        if(userid<=0){

            lblTitle.setVisibility(View.GONE);
            layRegister.setVisibility(View.VISIBLE);
        }
        else{
            if(verified_coupon.trim().equals("")){

                lblTitle.setVisibility(View.VISIBLE);
                lblTitle.setText("Hi! " + username +".");
                layCoupanVerify.setVisibility(View.VISIBLE);



            }
            else{
                    if(!verified_coupon.trim().equals("")){

                        lblTitle.setVisibility(View.VISIBLE);
                        lblTitle.setText("Hi! " + username +".");
                        layCoupanIssue.setVisibility(View.VISIBLE);
                    }

            }

        }




    }
    /**
     * Handles the issue reply in three checks: a non-empty transport error, then a reply
     * DataTransaction cannot parse, then the isValid field of row 0 of table result. Only isValid
     * equal to TRUE after trimming and upper-casing (so " true " passes) counts as success; it
     * shows the server message and clears verified_coupon, so the next initScreen returns to the
     * verify panel. Any other value shows the message as failure and keeps the coupon, so tapping
     * the failure panel brings the issue panel back.
     */
    private void CoupanIssueResponse(String response,String error){

        Log.d(TAG,"response received");

        DataTransaction result =new DataTransaction();
        // The button is restored before any branch so every outcome leaves it usable again.
        cmdIssueCoupan.setEnabled(true);
        cmdIssueCoupan.setText("Issue Coupon");
        if(!error.equals("")){
            Log.d(TAG,"err:" + error);
            txtFailedMSG.setText(error);
            layCoupanIssue.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(!result.setData(response)){
            Log.d(TAG,"err:" + "JSON Parse Error");
            txtFailedMSG.setText("JSON Parse Error");
            layCoupanIssue.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(result.getData("result",0,"isValid").trim().toUpperCase().equals("TRUE")){
            txtCoupan.setText("");
            Log.d(TAG,"Sucesss");
            txtSucessMSG.setText(result.getData("result",0,"message"));
            verified_coupon="";
            layCoupanIssue.setVisibility(View.GONE);
            laySucess.setVisibility(View.VISIBLE);

        }
        else{
            txtFailedMSG.setText(result.getData("result",0,"message"));
            layCoupanIssue.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);

        }



    }
    /**
     * Same three checks as CoupanIssueResponse. On success it skips the success panel and goes
     * straight to the issue panel, storing the coupon value the server returns and showing its
     * message in lblCouponVerificationMessage. On any failure verified_coupon stays empty from the
     * click, so dismissing the failure panel returns to the verify panel.
     */
    private void CoupanVerifyResponse(String response,String error){

        Log.d(TAG,"response received");

        DataTransaction result =new DataTransaction();
        cmdGo.setEnabled(true);
        cmdGo.setText("GO");
        if(!error.equals("")){
            Log.d(TAG,"err:" + error);
            txtFailedMSG.setText(error);
            layCoupanVerify.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(!result.setData(response)){
            Log.d(TAG,"err:" + "JSON Parse Error");
            txtFailedMSG.setText("JSON Parse Error");
            layCoupanVerify.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(result.getData("result",0,"isValid").trim().toUpperCase().equals("TRUE")){
            txtCoupan.setText("");
            Log.d(TAG,"Sucesss");
            lblCouponVerificationMessage.setText(result.getData("result",0,"message"));
            verified_coupon =result.getData("result",0,"coupan");
            layCoupanVerify.setVisibility(View.GONE);
            layCoupanIssue.setVisibility(View.VISIBLE);

        }
        else{
            txtFailedMSG.setText(result.getData("result",0,"message"));
            layCoupanVerify.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);

        }



    }
    /**
     * Same three checks as the coupon handlers. On success it stores the userid and username from
     * the reply, so once the success panel is tapped initScreen finds userid > 0 and shows the
     * verify panel; a returned userid of 0 or less would send it back to register.
     */
    private void RegisterResponse(String response,String error){
        Log.d(TAG,"response received");
        DataTransaction result =new DataTransaction();
        cmdRegister.setEnabled(true);
        cmdRegister.setText("REGISTER");
        if(!error.equals("")){
            Log.d(TAG,"err:" + error);
            txtFailedMSG.setText(error);
            layRegister.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(!result.setData(response)){
            Log.d(TAG,"err:" + "JSON Parse Error");
            txtFailedMSG.setText("JSON Parse Error");
            layRegister.setVisibility(View.GONE);
            layFailed.setVisibility(View.VISIBLE);
            return;

        }
        if(result.getData("result",0,"isValid").trim().toUpperCase().equals("TRUE")){
            Log.d(TAG,"Sucesss");
            txtSucessMSG.setText(result.getData("result",0,"message"));
            layRegister.setVisibility(View.GONE);
            laySucess.setVisibility(View.VISIBLE);
            txtName.setText("");
            app.setDataLong("userid",result.getDataLong("result",0,"userid"));
            app.setDataString("username",result.getData("result",0,"username"));


        }
        else{
            // Show the server's message if there is one, otherwise the raw response
            if(!result.getData("result",0,"message").trim().equals("")){

                txtFailedMSG.setText(result.getData("result",0,"message"));
                layRegister.setVisibility(View.GONE);
                layFailed.setVisibility(View.VISIBLE);
            }
            else{
                txtFailedMSG.setText(response);
                layRegister.setVisibility(View.GONE);
                layFailed.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Back press and the toolbar arrow both ask for confirmation; NO leaves the screen as it is.
     */
    public void onBackPressed() {


        showYesNo("App close","Do you want to close.",new MessageListener() {
            @Override
            public void YESClicked() {
                System.exit(0);
                finish();
            }

            @Override
            public void NOClicked() {

            }
        });
    }
}
