/*
 * Base activity that gives its subclasses dialog helpers: showOK for a one-button notice and
 * showYesNo, which reports the chosen button to a MessageListener. It also provides a small
 * QueryString builder.
 */
package in.melroro.coupancheck;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class MyActivity extends AppCompatActivity {
    /**
     * Callbacks for showYesNo; both must be implemented, even with empty bodies.
     */
    public abstract static class MessageListener{
        public abstract void YESClicked();
        public abstract void NOClicked();
    }
    public abstract static class SingleSelectionListener{
        public abstract void Selected(long id, String name);
    }
    /**
     * A blank title or body is left off the dialog; Ok has no listener and only closes it.
     */
    public void showOK(String title, String body)
    {

        AlertDialog.Builder bld= new AlertDialog.Builder(this);
        if(!title.trim().equals(""))
            bld.setTitle(title);
        if(!body.trim().equals(""))
        bld.setMessage(body);
        bld.setPositiveButton("Ok",null);
        bld.create().show();
    }
    /**
     * Each button dismisses the dialog before calling the listener, and a null listener is
     * allowed, making the dialog a plain confirm that does nothing.
     */
    public void showYesNo(String title, String body,final MessageListener listener)
    {
        AlertDialog.Builder bld= new AlertDialog.Builder(this);
        if(!title.trim().equals(""))
        bld.setTitle(title);
        if(!body.trim().equals(""))
            bld.setMessage(body);
        bld.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if(listener!=null)listener.YESClicked();

            }

        });
        bld.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if(listener!=null)listener.NOClicked();

            }

        });
        bld.create().show();
    }
    public class QueryString{
        public Map<String,String> map=new HashMap<String, String>();
        String name;
        String value;
        /**
         * Stores or overwrites the value for name in map and returns this, so calls can be
         * chained.
         */
        public QueryString addQS(String name, String value){
            map.put(name,value);
            return this;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);





    }
}
